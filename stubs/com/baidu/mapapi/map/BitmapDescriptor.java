/*
 * Stand-in for the Baidu map SDK's marker image (com.baidu.mapapi.map.BitmapDescriptor), written
 * from the app's callers, which only pass it on to a marker.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
