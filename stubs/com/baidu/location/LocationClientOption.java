/*
 * Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption),
 * written from the app's callers. The scan span becomes the Android minTime, and setOpenGps
 * chooses the GPS provider (else the network one). The mode, datum and address setters are kept
 * only so the callers compile: fixes are passed on unconverted and without an address.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean openGps;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
