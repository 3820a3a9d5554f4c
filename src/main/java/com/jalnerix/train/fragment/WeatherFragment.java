/*
 * Shows up to six days of weather for a fixed default city. The forecast comes first from a local
 * database cache, then from a server request run on a TrainThread through MainActivity.
 * onActivityCreated binds the views, loads the cached rows and asks the server when the network is
 * up. The thread's listener then reloads the cache or shows the reconnect view, and on every path
 * it re-enables the activity's refresh button. View updates go through the handler, so the
 * database reads and the thread callback post messages instead of touching views. The weather
 * list, context, city name and view lists are static, so every instance shares them.
 */
package com.jalnerix.train.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.model.Weather;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WeatherFragment extends Fragment{
	private static String TAG = WeatherFragment.class.getName();
	
	/**
	 * Message code that re-enables the activity's refresh button; the thread listener posts it at
	 * the end of every callback.
	 */
	protected static final int MSG_BUTTON_SET = 0;
	private static String cityName;
	private static Context context;

	private TextView textView_uv;
	private TextView textView_wind;
	private ImageView imageView;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	private TextView textView_temp;
	private TextView textView_temp1;
	private TextView textView_temp2;
	private TextView textView_temp3;
	private TextView textView_temp4;
	private TextView textView_temp5;
	private TextView textView_date;
	private TextView textView_date1;
	private TextView textView_date2;
	private TextView textView_date3;
	private TextView textView_date4;
	private TextView textView_date5;
	private TextView textView_week;
	private TextView textView_week1;
	private TextView textView_week2;
	private TextView textView_week3;
	private TextView textView_week4;
	private TextView textView_week5;
	private static TextView textView_time;
	
	/**
	 * Six-slot lists in on-screen order, where index 0 is today's main panel; initWidget rebuilds
	 * them and setWeatherInfoToView indexes them by forecast day.
	 */
	private static ArrayList<TextView> dateTextViews;
	private static ArrayList<TextView> tempTextViews;
	private static ArrayList<TextView> weekTextViews;
	private static ArrayList<ImageView> imageViews;
	
	/**
	 * Rows last read from the database, empty at start; its size decides whether the reconnect
	 * view appears and whether a server request shows a progress dialog.
	 */
	private static List<Weather> weathers = new ArrayList<Weather>();
	private ImageButton buttonBack;
	private ImageButton btRefersh;
	private TextView title;
	/**
	 * Formatted update time of the first cached row, set by getWeatherFromDb just before it posts
	 * the refresh message that displays it.
	 */
	private String updateDate;
	private MainActivity mainActivity;
	private ImageButton buttonReconnect;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; each of the three codes
	 * either re-enables refresh, fills the views, or shows the reconnect view.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_BUTTON_SET:
				mainActivity.refreshButtonEnable(true);
				break;
			case Constants.MESSAGE_WHAT_REFRESH_WEATHER:
				textView_time.setText(updateDate);
			    refreshWeather();
				break;
			case Constants.MESSAGE_WHAT_REFRESH_WEATHER_NO_DATA_SHOW_RECONNET_VIEW:
				Log.e(TAG, "weather data error");
				mainActivity.showReconnectView(true);
				break;
			}
		};
	};
	private static LocationClient locationClient;
	private static BDLocationListener locationListener;
	private static TrainThread trainThread;
	/**
	 * Called when the server request ends. A non-empty list in the first argument leads to
	 * re-reading the cache by city rather than using the list itself. An empty list keeps what is
	 * on screen and only shows the reconnect view if nothing was cached. No arguments falls back
	 * to showWeatherFromDb.
	 */
	TrainThread.onThreadFinishedListerner threadFinishedListerner = new TrainThread.onThreadFinishedListerner() {
		@Override
		public void afterThreadFinished(Object... objects) {
			if(objects.length != 0){
				// Unchecked cast: the first argument must be a List of Weather, or this throws
				// ClassCastException.
				List<Weather> list = (List<Weather>) objects[0];
				if(list.size()>0){
					getWeatherFromDb();
				}else{
					if(weathers.size() == 0){
						handler.sendEmptyMessage(Constants.MESSAGE_WHAT_REFRESH_WEATHER_NO_DATA_SHOW_RECONNET_VIEW);
					}
				}
				
			} else {
				showWeatherFromDb();
			}

			// Sent on every path, so the refresh button comes back whether or not the request
			// returned data.
			handler.sendEmptyMessage(MSG_BUTTON_SET);
		}

	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weather, container, false);
	}
	/**
	 * Hides the reconnect view and fills one slot per row, capped at six because only six view
	 * slots exist; for example 8 rows fill slots 0 to 5, while 3 rows leave slots 3 to 5
	 * untouched.
	 */
	private void refreshWeather() {
		mainActivity.showReconnectView(false);
		if(weathers.size()<=6){
			for(int i=0;i<weathers.size();i++){
				setWeatherInfoToView(i, weathers);
			}
		}else{
			for(int i=0;i<6;i++){
				setWeatherInfoToView(i, weathers);
			}
		}
	}
	//把解析的数据填入view组件
	private void setWeatherInfoToView(int i, List<Weather> list) {
		// UV and wind always come from row 0 whatever i is, so each slot call rewrites them with
		// the same values.
		if (StringUtils.isNotEmpty(list.get(0).getUv())) {
			textView_uv.setText(list.get(0).getUv());
		}else{
			Log.e(TAG, "getUv error");
		}
		String windStr = list.get(0).getWind();
		if(StringUtils.isNotEmpty(windStr)){
			// Longer wind strings keep only their last two characters, so a five-character value
			// shows its final two; strings of length one or two are shown whole.
			if(windStr.length()>2){
			    String wind = windStr.substring(windStr.length()-2);
			    textView_wind.setText(wind);
			}else{
				textView_wind.setText(windStr);
			}
		}else{
			Log.e(TAG, "getWind error");
		}
		tempTextViews.get(i).setText(list.get(i).getTemp());
		weekTextViews.get(i).setText(list.get(i).getWeek());
		// Slot 0 uses a different date formatter from the later slots.
		if(i==0){
			dateTextViews.get(i).setText(TrainUtil.weatherDateToString2(list.get(i).getDate()));
		}else{
			dateTextViews.get(i).setText(TrainUtil.weatherDateToString(list.get(i).getDate()));
		}
		// Only indices 0 and 1 of the result are read: slot 0 takes the first id and every later
		// slot the second, so a non-empty result needs two ids once i exceeds 0.
		int[] imgId = TrainUtil.getWeatherIMG(context, list.get(i).getWeather());
		if (imgId.length > 0) {
			if (i == 0) {
				imageViews.get(i).setImageResource(imgId[0]);
			} else {
				imageViews.get(i).setImageResource(imgId[1]);
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before the cache load, because a non-empty cache posts the refresh
		// message that writes to them.
		initWidget();
		getWeatherFromDb();
		
		if(TrainUtil.isNetworkConnected(context)){
			// The city id is a fixed literal here and in both button listeners, while cache reads
			// use cityName instead.
			askWeatherByServer("101190901");
		}
	}
	private void getWeatherFromDb() {
		
		try {
			weathers = DataBaseUtil.getWeatherByCity(context, cityName);
			// An empty cache with no network shows the reconnect view; with a network it is left
			// to the pending server request.
			if(weathers.size()>0){
				updateDate = TrainUtil.getDataATime(weathers.get(0).getUpdateDate());
				handler.sendEmptyMessage(Constants.MESSAGE_WHAT_REFRESH_WEATHER);
			}else{
				boolean isNetworkConnected = TrainUtil.isNetworkConnected(context);
				if(isNetworkConnected == false){
					handler.sendEmptyMessage(Constants.MESSAGE_WHAT_REFRESH_WEATHER_NO_DATA_SHOW_RECONNET_VIEW);
				}
			}
		} catch (SQLException e) {
			// A failed read posts nothing, so the views keep their previous state.
			e.printStackTrace();
		}
	}
	/**
	 * Used when the thread returns no arguments; an empty cache or a failed read shows the
	 * reconnect view.
	 */
	private void showWeatherFromDb() {
		try {
			weathers = DataBaseUtil.getWeatherByCity(context, cityName);
			if(weathers.size()>0){
				handler.sendEmptyMessage(Constants.MESSAGE_WHAT_REFRESH_WEATHER);
			}else{
				handler.sendEmptyMessage(Constants.MESSAGE_WHAT_REFRESH_WEATHER_NO_DATA_SHOW_RECONNET_VIEW);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Constants.MESSAGE_WHAT_REFRESH_WEATHER_NO_DATA_SHOW_RECONNET_VIEW);
		}
	}
	
	/**
	 * Hides the reconnect view and builds a fresh TrainThread whose result returns through
	 * threadFinishedListerner. The request is tagged with this class's name and the city id.
	 */
	private void askWeatherByServer(String cityId) {
		mainActivity.showReconnectView(false);
		trainThread = new TrainThread(context);
		trainThread.setOnThreadFinishedListerner(threadFinishedListerner);
		trainThread.setParmToServer(WeatherFragment.class.getName(), cityId);
		//如果有数据就执行无进度条的联网请求
		if (weathers.size() > 0) {
			mainActivity.beginAskServerNoProgressDialog(trainThread);
		} else {
			mainActivity.beginAskServer(trainThread);
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Views, listeners and slot lists are rebuilt on every resume; if no rows are loaded, the
		// reconnect view is shown at once.
		initWidget();
		if(weathers.size() == 0){
			handler.sendEmptyMessage(Constants.MESSAGE_WHAT_REFRESH_WEATHER_NO_DATA_SHOW_RECONNET_VIEW);
			return;
		}
	}
	/**
	 * Finds views in the activity's layout rather than the fragment's own view, so the title bar
	 * and buttons belong to the activity. It needs a created activity, since it casts
	 * getActivity() to MainActivity.
	 */
	private void initWidget() {
		mainActivity = ((MainActivity)getActivity());
		mainActivity.radioGroupVisiable(false);
		context = getActivity();
		textView_uv = (TextView) getActivity().findViewById(R.id.textView_uv);
		textView_wind = (TextView) getActivity().findViewById(
				R.id.textView_wind);
		imageView = (ImageView) getActivity().findViewById(R.id.imageView);
		imageView1 = (ImageView) getActivity().findViewById(R.id.imageView_1);
		imageView2 = (ImageView) getActivity().findViewById(R.id.imageView_2);
		imageView3 = (ImageView) getActivity().findViewById(R.id.imageView_3);
		imageView4 = (ImageView) getActivity().findViewById(R.id.imageView_4);
		imageView5 = (ImageView) getActivity().findViewById(R.id.imageView_5);
		textView_temp = (TextView) getActivity()
				.findViewById(R.id.textView_temp);
		textView_temp1 = (TextView) getActivity().findViewById(
				R.id.textView_temp1);
		textView_temp2 = (TextView) getActivity().findViewById(
				R.id.textView_temp2);
		textView_temp3 = (TextView) getActivity().findViewById(
				R.id.textView_temp3);
		textView_temp4 = (TextView) getActivity().findViewById(
				R.id.textView_temp4);
		textView_temp5 = (TextView) getActivity().findViewById(
				R.id.textView_temp5);
		textView_date = (TextView) getActivity().findViewById(
				R.id.textView_date);
		textView_date1 = (TextView) getActivity().findViewById(
				R.id.textView_date1);
		textView_date2 = (TextView) getActivity().findViewById(
				R.id.textView_date2);
		textView_date3 = (TextView) getActivity().findViewById(
				R.id.textView_date3);
		textView_date4 = (TextView) getActivity().findViewById(
				R.id.textView_date4);
		textView_date5 = (TextView) getActivity().findViewById(
				R.id.textView_date5);
		textView_week = (TextView) getActivity().findViewById(
				R.id.textView_week);
		textView_week1 = (TextView) getActivity().findViewById(
				R.id.textView_week1);
		textView_week2 = (TextView) getActivity().findViewById(
				R.id.textView_week2);
		textView_week3 = (TextView) getActivity().findViewById(
				R.id.textView_week3);
		textView_week4 = (TextView) getActivity().findViewById(
				R.id.textView_week4);
		textView_week5 = (TextView) getActivity().findViewById(
				R.id.textView_week5);
		textView_time = (TextView) getActivity().findViewById(
				R.id.textView_time);
		
		// cityName comes from a string resource and is the key for every database read.
		cityName = getResources().getString(R.string.default_city);
		title = (TextView) getActivity().findViewById(R.id.text_title);
		buttonBack = (ImageButton) getActivity().findViewById(
				R.id.button_back);
		btRefersh = (ImageButton) getActivity().findViewById(R.id.button_refresh);
		buttonReconnect = (ImageButton) getActivity().findViewById(R.id.bt_reconnect);
		
		title.setText(cityName);
		btRefersh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh checks the network first and shows a toast when offline, whereas the
				// reconnect button below asks the server without that check.
				if (TrainUtil.isNetworkConnected(mainActivity)) {
					askWeatherByServer("101190901");
				} else {
					TrainUtil.showNoNetToast(mainActivity);
				}
			}
		});
		buttonReconnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askWeatherByServer("101190901");
			}
		});

		title.setVisibility(View.VISIBLE);
		buttonBack.setVisibility(View.VISIBLE);
		btRefersh.setVisibility(View.VISIBLE);

		// Insertion order fixes the slot index: element 0 is the main panel, elements 1 to 5 the
		// following days.
		dateTextViews = new ArrayList<TextView>();
		dateTextViews.add(textView_date);
		dateTextViews.add(textView_date1);
		dateTextViews.add(textView_date2);
		dateTextViews.add(textView_date3);
		dateTextViews.add(textView_date4);
		dateTextViews.add(textView_date5);
		
		weekTextViews = new ArrayList<TextView>();
		weekTextViews.add(textView_week);
		weekTextViews.add(textView_week1);
		weekTextViews.add(textView_week2);
		weekTextViews.add(textView_week3);
		weekTextViews.add(textView_week4);
		weekTextViews.add(textView_week5);
		
		tempTextViews = new ArrayList<TextView>();
		tempTextViews.add(textView_temp);
		tempTextViews.add(textView_temp1);
		tempTextViews.add(textView_temp2);
		tempTextViews.add(textView_temp3);
		tempTextViews.add(textView_temp4);
		tempTextViews.add(textView_temp5);
		
		imageViews = new ArrayList<ImageView>();
		imageViews.add(imageView);
		imageViews.add(imageView1);
		imageViews.add(imageView2);
		imageViews.add(imageView3);
		imageViews.add(imageView4);
		imageViews.add(imageView5);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Hides the activity's title-bar items when leaving; initWidget on resume makes them
		// visible again.
		title.setVisibility(View.INVISIBLE);
		buttonBack.setVisibility(View.INVISIBLE);
		btRefersh.setVisibility(View.GONE);
	}
}
