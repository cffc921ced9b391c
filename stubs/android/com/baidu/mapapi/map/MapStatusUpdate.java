/* Stand-in for the Baidu map SDK's MapStatusUpdate (a map renderer), written for this app: a new centre. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
