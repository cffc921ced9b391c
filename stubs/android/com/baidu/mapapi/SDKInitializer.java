/* Stand-in for the Baidu map SDK's SDKInitializer (a map service), written for this app. */
package com.baidu.mapapi;

import android.content.Context;

/**
 * Keeps the application context for GeoCoder, which Android's Geocoder needs; nothing else to set up.
 */
public class SDKInitializer {

	public static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}
}
