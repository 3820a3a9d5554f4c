package com.jalnerix.train.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

/**
 * 推送广播接收: on registration the device is stored and registered with the server; an opened
 * notification starts MainActivity on the notice list.
 */
public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Registration can be delivered more than once; each delivery saves and sends the device
		// info again.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String pushId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
			String imei = TrainUtil.getImei(context);
			TrainUtil.saveDeviceInfoToSp(context, imei, pushId);
			// The thread outlives this call, so it gets the application context.
			TrainThread trainThread = new TrainThread(context.getApplicationContext());
			trainThread.setParmToServer(JpushReceiver.class.getName(), imei, pushId);
			trainThread.start();
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// Set before the start so that MainActivity finds it when it opens.
			TrainUtil.setEnterFromJpushNotification(context, true);
			Intent mainIntent = new Intent(context, MainActivity.class);
			// A receiver's context has no activity task, so startActivity needs NEW_TASK here.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
		}
	}
}
