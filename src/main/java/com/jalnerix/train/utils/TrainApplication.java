package com.jalnerix.train.utils;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口: keeps the screen width and starts what runs once per process, the push client and
 * the background data service.
 */
public class TrainApplication extends Application {

	// 屏幕宽度, in pixels
	public static int screenWidth;

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once per process; later configuration changes do not update it.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		JPushInterface.init(this);
		TrainUtil.startDataService(this);
	}
}
