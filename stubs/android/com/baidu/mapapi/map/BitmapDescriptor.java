/* Stand-in for the Baidu map SDK's BitmapDescriptor (a map renderer), written for this app: a marker's image. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
