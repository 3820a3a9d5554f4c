/*
 * Stand-in for the Baidu map SDK's marker image factory
 * (com.baidu.mapapi.map.BitmapDescriptorFactory), written from the app's callers, which create
 * an instance and call fromResource on it.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
