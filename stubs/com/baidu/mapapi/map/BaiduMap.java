/*
 * Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap), written from
 * the app's callers. It draws nothing and keeps only the overlays the app adds.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	BaiduMap() {
	}

	public void setMapType(int mapType) {
	}

	public void clear() {
		overlays.clear();
	}

	/**
	 * Unlike BaiduMap, this gives back no Overlay.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}
}
