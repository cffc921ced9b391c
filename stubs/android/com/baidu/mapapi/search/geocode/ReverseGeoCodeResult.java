/* Stand-in for the Baidu map SDK's ReverseGeoCodeResult (a map service), written for this app. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The address found for a point (error RESULT_NOT_FOUND when none).
 */
public class ReverseGeoCodeResult extends SearchResult {

	String address;

	public String getAddress() {
		return address;
	}
}
