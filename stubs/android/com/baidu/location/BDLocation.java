// Stand-in for the Baidu location SDK's location result: a fix (latitude/longitude) with the
// city and street address that LocationClient looked up for it.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city, or null when no address could be found for the fix. */
	public String getCity() {
		return city;
	}

	/** The full address as one line, or null when no address could be found for the fix. */
	public String getAddrStr() {
		return addrStr;
	}
}
