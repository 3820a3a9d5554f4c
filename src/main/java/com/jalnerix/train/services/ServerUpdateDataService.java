/*
 * On a Constants.TIME_CHECK_UPDATE cycle, checks whether TrainUtil asks for a server update. When
 * it does, the service either starts a TrainThread and a picture request and resets the day
 * counter, or just adds a day. It then clears the request flag.
 */
package com.jalnerix.train.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.jalnerix.train.common.Constants;
import com.jalnerix.train.utils.HttpUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

public class ServerUpdateDataService extends Service {
	protected static final String TAG = ServerUpdateDataService.class
			.getName();
	Context context = this;
	private Handler handler;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Rescheduling first keeps the cycle going whichever branch below runs.
				handler.postDelayed(this, Constants.TIME_CHECK_UPDATE);
				Log.d(TAG,"[onCreate] ");
				if (TrainUtil.isNeedAskServerUpdateDataSend()) {
					if (TrainUtil.isUpdateDaysEq5(context)) {
						TrainThread trainThread = new TrainThread(context);
						trainThread.setParmToServer(ServerUpdateDataService.class.getName());
						trainThread.start();
						HttpUtil.askServerToGetPic(context);
						TrainUtil.resetUpdateDay(context);
					} else {
						TrainUtil.addUpdateDay(context);
					}
					// Clearing the flag stops the same request from counting again on the next
					// cycle.
					TrainUtil.needNotUpdateDate();
				}

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
