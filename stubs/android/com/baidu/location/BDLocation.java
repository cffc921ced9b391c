/* Stand-in for the Baidu location SDK's BDLocation (a device service), written for this app: one location fix. */
package com.baidu.location;

/**
 * A position (degrees) with its time and, when LocationClient found them, its address parts.
 */
public class BDLocation {

	private double latitude;
	private double longitude;
	private String time;
	private String addrStr;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
