/*
 * Polls the room-location service every 5000 ms while it runs. A main-thread Handler starts a
 * runnable that reschedules itself. On each pass it starts a worker thread that looks up the tag
 * status for this device's MAC. When a point comes back, the thread stores its name through
 * TrainUtil, sends a broadcast, and stops the service if navigation has not started. onDestroy
 * cancels the pending work of both handlers.
 */
package com.jalnerix.train.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.jalnerix.train.model.LocationPoint;
import com.jalnerix.train.utils.LocationUtil;
import com.jalnerix.train.utils.TrainUtil;

public class RoomLocateService extends Service {

	protected static final String TAG = RoomLocateService.class.getName();
	protected Handler handlerCheckPos;
	private Handler handler;
	Context contextRoom= this;
	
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
				// The field is replaced before postDelayed, so it always refers to the handler
				// that holds the pending repeat, which is the one onDestroy clears.
				handlerCheckPos = new Handler();
				handlerCheckPos.postDelayed(this, 5000L);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The looper is quit before Looper.loop, so the loop returns at once and
						// the worker thread ends after the request.
						Looper.prepare();
						LocationPoint lp = LocationUtil.GetTagStatus(TrainUtil.getLocalMac(contextRoom), 5000);
						if (lp != null) {
							TrainUtil.setCurrentNearApName(contextRoom, lp.getName());
							Intent intent = new Intent();
							intent.setAction("com.newtou.train.getposfromap");
							// The broadcast carries no extras; the name is passed on only through
							// TrainUtil.
							sendBroadcast(intent);
							Log.d(TAG,"[onCreate] anName "+lp.getName());
							if(!TrainUtil.isNaviStart(contextRoom)){
								stopSelf();
							}
						}else {
							Log.d(TAG,"[onCreate] NoName ");
						}
						Looper.myLooper().quit();
						Looper.loop();
					}
				}).start();
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handlerCheckPos!=null) {
			handlerCheckPos.removeCallbacksAndMessages(null);
		}
		if (handler!=null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
