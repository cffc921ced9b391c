/* Stand-in for the Baidu location SDK's BDLocationListener (a device service), written for this app. */
package com.baidu.location;

/**
 * Receives every fix of a LocationClient it is registered with.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
