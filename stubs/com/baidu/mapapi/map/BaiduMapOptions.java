/*
 * Stand-in for the Baidu map SDK's map options (com.baidu.mapapi.map.BaiduMapOptions), written
 * from the app's callers, which only construct it.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
