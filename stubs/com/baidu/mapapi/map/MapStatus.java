/*
 * Stand-in for the Baidu map SDK's camera state (com.baidu.mapapi.map.MapStatus), written from
 * the app's callers. The stand-in map has no camera, so nothing is kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public static class Builder {

		public Builder target(LatLng target) {
			return this;
		}

		public Builder zoom(float zoom) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
