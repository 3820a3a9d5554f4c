/*
 * Holds one shared Handler, created on the first getInstance call. Each later call replaces the
 * stored Context with the caller's, while handleMessage passes messages to the base Handler and
 * reads their what code.
 */
package com.jalnerix.train.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class TrainHandler extends Handler {

	private static final String TAG = TrainHandler.class.getName();

	private static TrainHandler instance;
	private static Context mContext;

	public static TrainHandler getInstance(Context context) {
		if (instance == null) {
			instance = new TrainHandler();
		}
		mContext = context;
		return instance;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
	}
}
