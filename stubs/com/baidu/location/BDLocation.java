/*
 * Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation), written from the
 * app's callers. It carries an Android fix as it is: no datum conversion and no address lookup,
 * so getCity() and getCityCode() return null.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return null;
	}

	public String getCityCode() {
		return null;
	}
}
