/* Stand-in for the Baidu map SDK's DistanceUtil (a map service), written for this app. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

	/** Great-circle distance in metres (haversine, mean earth radius). */
	public static double getDistance(LatLng p1, LatLng p2) {
		double dLat = Math.toRadians(p2.latitude - p1.latitude);
		double dLon = Math.toRadians(p2.longitude - p1.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(p1.latitude))
				* Math.cos(Math.toRadians(p2.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
