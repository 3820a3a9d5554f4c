/*
 * Tracks the device position through the Baidu LocationClient and turns each fix into a
 * nearest-station result. startLocationListener builds one shared client whose BdLocationListener,
 * on every fix, scans the stations from DataBaseUtil and picks the closest by getDistanceFromXtoY.
 * It then sets trainToStationState and the distance text in Constants and calls the two static
 * listeners. All state is held in static fields, so every instance and caller shares the same
 * client, listeners and last results. Other helpers start and stop two app services, ask a web
 * service for a MAC-based position, and report whether GPS is on.
 */
package com.jalnerix.train.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.model.LocationPoint;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.model.WebServiceHelper;
import com.jalnerix.train.services.LocationService;
import com.jalnerix.train.services.RoomLocateService;

import java.sql.SQLException;
import java.util.List;

public class LocationUtil {

	private static final String TAG = LocationUtil.class.getName();

	private static LocationUtil locationUtil = null;

	private static LocationPoint point;
	private static WebServiceHelper ws = new WebServiceHelper();
	private static LocationClient locationClient;
	private static BdLocationListener locationListener;
	private static Intent locationService;
	private static Intent roomLocatervice;
	/**
	 * Both listeners are static, so a setter called on any instance replaces the listener for all.
	 * The UI listener must be set before fixes arrive, because onReceiveLocation calls it
	 * unconditionally.
	 */
	private static onNearStationRemindListener remindListener;
	private static onNearStationRefreshUiListener nearListener;

	/**
	 * Written by the listener on each accepted fix; it holds "instation" or "outstation" once set,
	 * and stays null before the first accepted fix.
	 */
	public static String trainToStationState;// 高铁与车站的状态
	public static String cityCode; // 城市编码

	public static LocationUtil getInstance(Context context) {
		if (locationUtil == null) {
			return new LocationUtil();
		}
		return locationUtil;
	}

	public static void setCurrentTrainPosition(String trainState) {
	}

	public static interface onNearStationRefreshUiListener {
		public void getNearStationForRefreshUi(Station station,String trainToStationState);
	}

	public static interface onNearStationRemindListener {
		public void remind(Station nearStation,String trainToStationState);
	}
	
	public void setOnNearStationRemindListener(onNearStationRemindListener listener) {
		remindListener = listener;
	}

	public void setOnNearStationGetListener(onNearStationRefreshUiListener listener) {

		nearListener = listener;
	}
	/**
	 * 启动百度的监听
	 * 
	 * @param context
	 */
	public static void startLocationListener(Context context) {

		Log.d(TAG, "[startLocationListenter]");
		// The client, its options and the listener are built only on the first call. Later calls
		// reuse them with the first Context, so only the start check below runs again.
		if (locationClient == null) {
			locationClient = new LocationClient(context);
			locationListener = new BdLocationListener(context);
			locationClient.registerLocationListener(locationListener);
			LocationClientOption lClientOption = new LocationClientOption();
			lClientOption
					.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			lClientOption.setCoorType("bd09ll"); // 设置坐标类型
			// The comparison of two literals is false, so the scan span is set to 1000.
			if ("test".equals("public"))
				lClientOption.setScanSpan(5000);
			else
				lClientOption.setScanSpan(1000);
			lClientOption.setOpenGps(true);
			lClientOption.setIsNeedAddress(true);
			locationClient.setLocOption(lClientOption);
		}
		if (!locationClient.isStarted()) {
			locationClient.start();
			Log.d(TAG, "[startLocationListenter] listent starting");
		} else {
			Log.d(TAG, "[startLocationListenter] listent has start");
		}
	}

	/**
	 * Does nothing when the client was never built or is not running. The client itself is kept,
	 * so a later startLocationListener restarts it with the same options.
	 */
	public static void stopLocationListener(Context context) {
		if (locationClient != null && locationClient.isStarted())
			locationClient.stop();
	}

	/**
	 * Sends the MAC to WebServiceHelper.postMac and wraps the returned text as the name of a new
	 * LocationPoint, which also replaces the shared point field.
	 */
	public static LocationPoint GetTagStatus(String native_Mac, int timeOut) {
		Log.d(TAG, "[GetTagStatus]");
		String coordinatesName = ws.postMac(native_Mac);
		point = new LocationPoint();
		point.setName(coordinatesName);
		return point;
	}

	/**
	 * 计算两点之间的距离
	 * 
	 * @param lat_a
	 *            a点纬度
	 * @param lng_a
	 *            a点经度
	 * @param lat_b
	 *            b点纬度
	 * @param lng_b
	 *            b点经度
	 * @return 距离(米)
	 */
	public static double getDistanceFromXtoY(double lat_a, double lng_a,
			double lat_b, double lng_b) {

		// Uses the spherical law of cosines: t1 + t2 equals cos latA cos latB cos(lngA - lngB), so
		// t1 + t2 + t3 is the cosine of the central angle. Example: two equator points one degree
		// of longitude apart give an angle of 1 / 57.294 rad, which times R is about 111,100 m.
		double degreesPerRadian = 57.2940041824623;
		double latA = lat_a / degreesPerRadian;
		double lngA = lng_a / degreesPerRadian;
		double latB = lat_b / degreesPerRadian;
		double lngB = lng_b / degreesPerRadian;
		double R = 6.366E6;
		double t1 = Math.cos(latA) * Math.cos(lngA) * Math.cos(latB) * Math.cos(lngB);
		double t2 = Math.cos(latA) * Math.sin(lngA) * Math.cos(latB) * Math.sin(lngB);
		double t3 = Math.sin(latA) * Math.sin(latB);
		// Rounding can push the sum slightly above 1, where acos would return NaN, so it is held
		// at 1. For two identical points, centralAngle is 0 and the distance 0.
		double centralAngle = Math.acos(Math.min(1, t1 + t2 + t3));
		return R * centralAngle;
	}

	public static class BdLocationListener implements BDLocationListener {

		private Station nearStation;
		private Context context;

		public BdLocationListener(Context context) {
			this.context = context;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				double lat = location.getLatitude();
				double lng = location.getLongitude();

				// Fixes with a latitude or longitude at or below 1 are ignored, so a (0, 0) result
				// leaves every shared value unchanged.
				if (lat > 1 && lng > 1) {
					
					cityCode = location.getCityCode(); // 获取城市的编码

					Log.d(TAG, "[onReceiveLocation] city"
							+ location.getCity() + " lat "
							+ location.getLatitude() + " lng "
							+ location.getLongitude());

					List<Station> lists = DataBaseUtil
							.getAllStations(context);

					// This starts far above any distance on Earth, so the first station always
					// becomes the nearest. If the station list is empty, nearStation keeps the
					// station from the previous fix, or stays null and the fix is passed over.
					double minDistance = 2000000000;
					double nearStationDistance = 0;
					for (Station station : lists) {
						double curStationlat = station.getLatitude();
						double curStationlng = station.getLongitude();
						double disTance = getDistanceFromXtoY(
								location.getLatitude(),
								location.getLongitude(), curStationlat,
								curStationlng);
						if (disTance < minDistance) {
							minDistance = disTance;
							nearStation = station;
							nearStationDistance = disTance;
						}
					}
					if (nearStation == null) {
						return;
					}
					
					// The station state compares degree offsets, not metres. With this file's
					// radius, 0.003 degrees is about 333 m of latitude, so "instation" means
					// inside that box around the nearest station on both axes.
					double nearStationLat = nearStation.getLatitude();
					double nearStationLng = nearStation.getLongitude();
					double latDis = Math.abs(location.getLatitude()
							- nearStationLat);
					double lngDis = Math.abs(location.getLongitude()
							- nearStationLng);
					
					// 根据具体的精度比较车站状态
					if (latDis < 0.003
							&& lngDis < 0.003) {
						trainToStationState = "instation";
					} else {
						trainToStationState = "outstation";
					}

					Log.d(TAG, "[onReceiveLocation] nearStationname "
							+ nearStation.getName());
					// 存储经纬度
					TrainUtil.saveCurrentLatLng(context, location.getLatitude(),
							location.getLongitude());
					// 获得与最近的车站多远的距离
					if (nearStationDistance > 0) {
						// distance是中文意思 约XXX m
						if (nearStationDistance<1000) {
							// The text of the double is cut at the dot, not rounded. For example,
							// 523.7 m gives 约523m, and in the km branch 2345.6 m becomes 2.3456
							// and gives 约2km. A distance of exactly 0 skips both branches, and the
							// previous text stays.
							String distanceText = String.valueOf(nearStationDistance);
							Constants.NEAR_STATION_DISTANCE 
										= "约" + distanceText.substring(0, distanceText.indexOf(".")) + "m";
						}else {
							String distanceText = String.valueOf(nearStationDistance/1000);
							Constants.NEAR_STATION_DISTANCE
							= "约" + distanceText.substring(0, distanceText.indexOf(".")) + "km";
						}
					}
					// 不管提醒的开关是开还是打开，都要实时地更新UI
					nearListener.getNearStationForRefreshUi(nearStation,trainToStationState);
					//如果开始导航了，才要做预警
					if (TrainUtil.isNaviStart(context)) {
						// Only reached while TrainUtil.isNaviStart is true, whereas the UI
						// listener above gets every accepted fix.
						remindListener.remind(nearStation, trainToStationState);
					}
				}
			} catch (SQLException e) {
				// An SQLException from the body ends handling of this fix. Shared values set
				// before the failure, such as cityCode, keep their new contents.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports only whether the GPS provider is enabled, not network-based location.
	 */
	public static final boolean isOPenGPS(Context context) {

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The Intent is built once from the first Context and kept. The service is started only when
	 * TrainUtil.isServiceAlived reports it is not running, so repeated calls send no duplicate
	 * starts.
	 */
	public static void startLocationService(Context context) {
		if (locationService == null) {
			locationService = new Intent(
					context, LocationService.class);
		}
		if (!TrainUtil.isServiceAlived(context,
				LocationService.class.getName())) {
			context.startService(locationService);
		}
	}

	/**
	 * Stops the service only when this class has built the Intent in the current process and the
	 * service is reported alive.
	 */
	public static void stopLocationService(Context context) {
		Boolean isLocationServiceAlive = TrainUtil.isServiceAlived(context,
				LocationService.class.getName());
		if (LocationUtil.locationService != null && isLocationServiceAlive) {
			context.stopService(locationService);
		}
	}
	public static void startRoomLocateService(Context context){
		if (roomLocatervice == null) {
			roomLocatervice = new Intent(
					context, RoomLocateService.class);
		}
		if (!TrainUtil.isServiceAlived(context,
				RoomLocateService.class.getName())) {
			context.startService(roomLocatervice);
		}
	}
	public static void stopRoomLocateService(Context context) {
		// The near-AP name is reset to "nonearap" before the alive check, so it is cleared even
		// when the service is not running.
		TrainUtil.setCurrentNearApName(context, "nonearap");
		Boolean isRoomServiceAlive = TrainUtil.isServiceAlived(context,
				RoomLocateService.class.getName());
		if (LocationUtil.roomLocatervice != null && isRoomServiceAlive) {
			context.stopService(roomLocatervice);
		}
	}
	public static String getCityCode() {
		return cityCode;
	}
}
