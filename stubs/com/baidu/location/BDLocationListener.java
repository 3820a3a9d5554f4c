/*
 * Stand-in for the Baidu location SDK's fix callback (com.baidu.location.BDLocationListener),
 * written from the app's callers. Only the member the app implements.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
