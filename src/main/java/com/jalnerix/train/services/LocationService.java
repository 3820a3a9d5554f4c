/*
 * Background service that reacts to near-station events from the LocationUtil singleton and
 * registers its listener once in onCreate. Each event stores the station and the train state. When
 * the state is "instation", the station becomes the current station in TrainUtil. One station
 * before Constants.endStation a will-arrive notification may be shown, and reaching that station
 * switches navigation off. onBind returns null, so the service is started, not bound.
 */
package com.jalnerix.train.services;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.jalnerix.train.common.Constants;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.LocationUtil;
import com.jalnerix.train.utils.TrainUtil;

public class LocationService extends Service {
	protected Context context = this;
	private static final String TAG = LocationService.class.getName();
	protected String trainState;
	protected AlertDialog confirmReminddialog;
	protected boolean userConfirmRemind;
	protected Station nearStation;
	protected Long nearStationId, currentStationId;
	protected Station endStation;
	LocationUtil.onNearStationRemindListener nearStationRemindListener = new LocationUtil.onNearStationRemindListener() {
		
		@Override
		public void remind(Station station,String state) {
			nearStation = station;
			trainState = state;
			nearStationId = station.getId();
			endStation = Constants.endStation;
			// Constants.endStation must be set before any reminder arrives, or this line throws
			// NullPointerException.
			Log.d(TAG,"[remind] endStation "+endStation.getName());
			if("test".equals("public")){
				if (TrainUtil.getCurrentStationId(context)==Constants.NO_STATION_ID) {
					Toast.makeText(context, "靠近车站:   " + nearStation.getName()+ "   "+ Constants.NEAR_STATION_DISTANCE+"\n\n" + trainState+"\n\n"+"无经过车站", 3000).show();
				}else {
					Toast.makeText(context, "靠近车站:   " + nearStation.getName() + "   "+ Constants.NEAR_STATION_DISTANCE+"\n\n" + trainState+"\n\n经过车站:   "+DataBaseUtil.getStationById(context, TrainUtil.getCurrentStationId(context)).getName(), 3000).show();
				}
			}
			if (trainState.equals("instation")) {
				currentStationId = nearStation.getId();
				TrainUtil.setCurrentStationId(context, currentStationId);
				// Adjacency is judged by id. With an end station id of 12, a near station id of 11
				// or 13 gives a difference of 1 and qualifies, provided it is on the plan line and
				// the app is not in front.
				if (TrainUtil.isNearStationInPlanLine(nearStation.getId(),Constants.allStationsInPlanLine) 
						&&Math.abs(nearStation.getId() - endStation.getId()) == 1&&
						!TrainUtil.isTrainAppAtTop(context)){
					Boolean isUserConfirm = TrainUtil
							.getIsUserConfirmWillArrive(context);
					Boolean isNotificationWillShow = TrainUtil
							.getWillNotificationShow(context);
					if (!isUserConfirm && isNotificationWillShow) {
						TrainUtil.showWillArriveNotification(context);
						// Clearing the flag stops later reminders from repeating the notification
						// until the flag is set to true again.
						TrainUtil.setWillNotificationShow(context, false);
					}
				}
				
				if (Math.abs(nearStation.getId() - endStation.getId()) == 0) {
					TrainUtil.setNaviState(context, false);
				}
			}
		}

		
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LocationUtil.getInstance(this).setOnNearStationRemindListener(
				nearStationRemindListener);
	}
}
