/* Stand-in for the Baidu map SDK's ReverseGeoCodeOption (a map service), written for this app. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * The point to look up.
 */
public class ReverseGeoCodeOption {

	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
