/* Stand-in for the Baidu location SDK's LocationClientOption (a device service), written for this app. */
package com.baidu.location;

/**
 * Settings of a LocationClient: openGps adds the GPS provider, scanSpan is the minimum time
 * between fixes in ms. The coordinates stay those of the device (coorType is kept only).
 */
public class LocationClientOption {

	String coorType;
	boolean isNeedAddress;
	boolean openGps;
	int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
