/*
 * Stand-in for the Baidu map SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate), written
 * from the app's callers.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
