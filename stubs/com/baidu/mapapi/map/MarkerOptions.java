/*
 * Stand-in for the Baidu map SDK's marker description (com.baidu.mapapi.map.MarkerOptions),
 * written from the app's callers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * The icon is ignored, unlike Baidu.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
