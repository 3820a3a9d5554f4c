/*
 * Shows a line's stations in two tabs, one for each direction of travel, filling both lists first
 * from locally stored times and then from times fetched from a server. Every display path writes
 * the shared stationDetailMaps and direction, then initAdpater binds those rows to both lists. A
 * request started by showLineInTime returns through threadFinishedListerner, which stores the
 * result and posts to handler. showingLastFirst picks the default or the first/last train view on
 * each reload. onActivityCreated runs getLineInfo before initWidget, which reads line, and initTab
 * after it, which needs tabHost.
 */
package com.jalnerix.train.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.Line;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 线路信息的fragment
 * 显示该线路的两个方向的所有时间，分为到起点站方向和到终点站方向。采用列表显示。
 * 可切换显示时间（正点时间），首末班车时间
 * 点击列表中的站点，进入站点详情fragment
 */
public class LineTimeFragment extends Fragment {
	private static final String TAG = LineTimeFragment.class.getName();
	private FragmentInterface listener;// 和activity通信的接口
	private TextView title;
	private Button buttonSwitch;
	private TextView tvTabThirdItem;
	private ImageButton buttonBack;
	private ImageButton btRefindNet;// 重新连接网络按钮
	private ImageButton btRefresh; // 刷新

	private ListView listToFirst;
	private ListView listToLast;

	private TabHost tabHost;
	private SimpleAdapter detailAdapter;
	private TrainThread trainThread;// 网络访问的线程

	private MainActivity mainActivity;
	private Line line;
	private List<Map<String, Object>> stationDetailMaps;// 用于存放所有详细信息
	private List<Map<String, Object>> firstLastMaps;// 用于存放首末班车时间
	private boolean showingLastFirst = false;// 是否显示首末班车

	private String startStationName;// 起点站
	private String endStationName;// 终点站
	private String tabNameToFirst;// tab页名称 以第一站点为方向
	private String tabNameToLast;// 以末站点方向为方向
	private String stringDirect;// 传递到服务器，方向数据

	/**
	 * Read in onResume, which clears it and reselects the to-first tab.
	 */
	private String tabIndexTouch;// 选中到首站点方向的tab时为其tab id，否则为null
	/**
	 * Static, so the last chosen tab id outlives this instance; onPause copies it to
	 * Constants.TAB_TOUCH_ID.
	 */
	private static String TAB_TOUCH = null;// 保存进入tab页时的touch选项
	private static final String TO_FIRST_TAB_ID = "to_first_id";
	private static final String TO_LAST_TAB_ID = "to_last_id";
	/** 1：to first； 0：to last */
	private int direction;// 方向

	/**
	 * Message codes for handler: MSG_REFRESH_UI rebuilds the lists from stationDetailMaps, and
	 * MSG_BUTTON_SET re-enables the activity's refresh button.
	 */
	private static final int MSG_REFRESH_UI = 0;
	private static final int MSG_BUTTON_SET = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_UI:
				Log.d(TAG, "[handleMessage] msg.what " + msg.what);
				initAdpater();
				break;
			case MSG_BUTTON_SET:
				mainActivity.refreshButtonEnable(true);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Maps a tapped row to a station id by position, since SimpleAdapter returns the position as
	 * the item id.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, "[onItemClick] mapssize: " + stationDetailMaps.size());
			Station station;
			// 根据当前tab页的选择进行跳转
			if (direction == Constants.DIRECTION_TO_LAST) {
				// In this direction rows run in ascending station order: row 0 gives station 1,
				// and row 4 gives station 5.
				station = DataBaseUtil.getStationById(getActivity(), id + 1);
				Log.d(TAG, "[onItemClick] stationname " + station.getName());
				listener.sendStationToStationFragment(station, line);
			} else if (direction == Constants.DIRECTION_TO_FIRST) {
				// Here rows run in reverse: with 10 rows, row 0 gives station 10 and row 9 gives
				// station 1.
				station = DataBaseUtil.getStationById(getActivity(), stationDetailMaps.size() - id);
				Log.d(TAG, "[onItemClick] stationname " + station.getName());
				listener.sendStationToStationFragment(station, line);
			}
		}
	};

	View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both branches reload the local rows for the current direction before asking the
			// server, so the list shows placeholders until the reply arrives.
			case R.id.button_switch_last_in_time:
				if (showingLastFirst) {
					showingLastFirst = false;
					showLineDefaultTime(direction);
					showLineInTime(direction);

					tvTabThirdItem.setText(getString(R.string.text_second_time));
					buttonSwitch.setText(getString(R.string.text_last_first_train_time));
				} else {
					showingLastFirst = true;
					showLineFirstLastTime(direction);
					showLineInTime(direction);
					tvTabThirdItem.setText(getString(R.string.text_last_first_train_time));
					buttonSwitch.setText(getString(R.string.text_in_time));
				}
				break;
			// Refresh reloads the current view only when connected; otherwise a toast is shown and
			// the lists stay as they are.
			case R.id.button_refresh:
				if (TrainUtil.isNetworkConnected(mainActivity)) {
					if (showingLastFirst) {
						showLineFirstLastTime(direction);
					} else {
						showLineDefaultTime(direction);
					}
					showLineInTime(direction);
				} else {
					TrainUtil.showFailureToast(getActivity(), getString(R.string.toast_get_net));
				}
				break;
			// Reconnect repeats only the server request and keeps the local rows already shown.
			case R.id.bt_reconnect:// 重新连接
				if (TrainUtil.isNetworkConnected(mainActivity)) {
					showLineInTime(direction);
				}
				break;
			default:
				break;
			}
		}
	};

	TrainThread.onThreadFinishedListerner threadFinishedListerner = new TrainThread.onThreadFinishedListerner() {

		// An empty argument list means no rows came back; the refresh button is re-enabled in both
		// cases.
		@Override
		public void afterThreadFinished(Object... objects) {
			// 当网络获取的数据不为空时 获取数据，否则只更新按钮
			if (objects.length != 0) {
				// objects[0] replaces the rows wholesale, so only the keys the adapter binds
				// (kmsi, kmltsi, kmltti, kmltsisl, kmlttisl) reach the screen.
				stationDetailMaps = (List<Map<String, Object>>) objects[0];// 为所有变量赋值，然后更新
				handler.sendEmptyMessage(MSG_REFRESH_UI);
			}
			handler.sendEmptyMessage(MSG_BUTTON_SET);
		}
	};

	/** 点击切换tab */
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			Log.d(TAG, "[onTabChanged] tabId:" + tabId);
			// After onPause sets LINETIME_RESUME, the tab change of tabs built again on return is
			// replaced by the tab saved in TAB_TOUCH_ID, restoring the user's last direction; the
			// flag is cleared here or in onResume so later changes pass through.
			if (Constants.LINETIME_RESUME) {
				tabId = Constants.TAB_TOUCH_ID;
				Constants.LINETIME_RESUME = false;
			}
			// Both checks run on the same id; an id matching neither tab changes no data but is
			// still saved and restyled.
			if (tabId.equalsIgnoreCase(TO_FIRST_TAB_ID)) {
				tabIndexTouch = TO_FIRST_TAB_ID;
				direction = Constants.DIRECTION_TO_FIRST;
				if (showingLastFirst) {
					showLineFirstLastTime(direction);
					showLineInTime(direction);
				} else {
					showLineDefaultTime(direction);
					showLineInTime(direction);
				}
			}
			if (tabId.equalsIgnoreCase(TO_LAST_TAB_ID)) {
				tabIndexTouch = null;
				direction = Constants.DIRECTION_TO_LAST;
				if (showingLastFirst) {
					showLineFirstLastTime(direction);
					showLineInTime(direction);
				} else {
					showLineDefaultTime(direction);
					showLineInTime(direction);
				}
			}
			// Saved after any substitution above, so a restored tab is the one saved again on the
			// next pause.
			TAB_TOUCH = tabId;
			updateTab();
		}

	};

	/**
	 * 加载fragment时，创建activity的调用方法
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Failing at attach time means every later call through listener reaches an activity
			// that implements FragmentInterface.
			listener = (FragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");
		return inflater.inflate(R.layout.fragment_line_time, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Widgets are looked up and shown again on each resume, because onPause hid the activity's
		// shared header controls.
		initWidget();
		// any rebuilt tabs have taken the saved tab by now; later taps are the user's own
		Constants.LINETIME_RESUME = false;
		if (tabIndexTouch != null) {
			tabIndexTouch = null;
			// Index 1 is the to-first tab, because initTab adds the to-last tab first.
			tabHost.setCurrentTab(1);
		}
	}

	// Activity and its widgets are fully created methods
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLineInfo();
		initWidget();
		initTab();
	}

	/**
	 * 获得线路信息
	 */
	private void getLineInfo() {
		line = listener.getLine();
		// Uses getActivity(), not mainActivity: getLineInfo runs before initWidget sets it in
		// onActivityCreated, so on the first creation mainActivity is still null here.
		startStationName = DataBaseUtil.getStationById(getActivity(), line.getStartStationId()).getName();
		endStationName = DataBaseUtil.getStationById(getActivity(), line.getEndStationId()).getName();
		// Both tab labels use one format string with a station name: the to-first tab names the
		// start station, and the to-last tab names the end station.
		tabNameToFirst = TrainUtil.formatText(getString(R.string.text_to_what_direction), startStationName);
		tabNameToLast = TrainUtil.formatText(getString(R.string.text_to_what_direction), endStationName);
	}

	/**
	 * 执行网络请求，当网络连接时，默认显示一个方向的时间信息
	 */
	private void showLineInTime(int direct) {
		// Without a connection nothing is sent, and the lists keep the local rows.
		if (TrainUtil.isNetworkConnected(mainActivity)) {// 仅当有网络链接时，才执行访问
			trainThread = new TrainThread(mainActivity);
			trainThread.setOnThreadFinishedListerner(threadFinishedListerner);
			String stringLineId = String.valueOf(line.getId());
			// The server names the to-last direction "on" and every other direction "down".
			if (direct == Constants.DIRECTION_TO_LAST) {
				stringDirect = "on";
			} else {
				stringDirect = "down";
			}
			trainThread.setParmToServer(LineTimeFragment.class.getName(), stringLineId, stringDirect);
			mainActivity.beginAskServerNoProgressDialog(trainThread);
		}
	}

	/**
	 * 显示首末班车时间信息
	 */
	private void showLineFirstLastTime(int direction) {
		// Blanks the columns that only the server fills; kmltti keeps the stored first train time,
		// and kmlttisl is filled again by initAdpater from a fresh query.
		stationDetailMaps = DataBaseUtil
				.getAllFirstLastByLineAndDirection(mainActivity, line.getId(), direction);
		for (Map<String, Object> stationDetailMap : stationDetailMaps) {
			stationDetailMap.put("kmltsi", "--");
			stationDetailMap.put("kmltsisl", "--");
			stationDetailMap.put("kmlttisl", "--");
		}
		initAdpater();
	}

	/**
	 * 显示预设信息
	 */
	private void showLineDefaultTime(int direction) {
		// Same query as showLineFirstLastTime, but every time column becomes "--", so only station
		// names show until the server replies.
		stationDetailMaps = DataBaseUtil
				.getAllFirstLastByLineAndDirection(mainActivity, line.getId(), direction);
		for (Map<String, Object> stationDetailMap : stationDetailMaps) {
			stationDetailMap.put("kmltsi", "--");
			stationDetailMap.put("kmltti", "--");
			stationDetailMap.put("kmltsisl", "--");
			stationDetailMap.put("kmlttisl", "--");
		}
		initAdpater();
	}

	/**
	 * 初始化adapter 作用是为ListView加载数据
	 */
	private void initAdpater() {
		// The first and last times are copied into the current rows by position, so they appear
		// whether the rows came from the database or from the server reply.
		if (showingLastFirst) {// 如果显示的是首末班车，需要将首末班车时间重新装入maps数据并配置adapter
			firstLastMaps = DataBaseUtil
					.getAllFirstLastByLineAndDirection(mainActivity, line.getId(), direction);
			// 以下为一次迭代，将首末班车列表中的首末班车时间装入下面的列表中
			List<Map<String, String>> tempList = new ArrayList<>();
			String firstTime;
			String lastTime;
			for (Map<String, Object> firstLastMap : firstLastMaps) {
				Map<String, String> map = new HashMap<String, String>();
				firstTime = (String) firstLastMap.get("kmltti");
				lastTime = (String) firstLastMap.get("kmlttisl");
				map.put("first", firstTime);
				map.put("last", lastTime);
				tempList.add(map);
			}

			// Rows are paired by index: stationDetailMaps may have no more rows than the query
			// returned, or next() throws NoSuchElementException; extra query rows are ignored.
			Iterator<Map<String, String>> firstLastIterator = tempList.iterator();
			for (Map<String, Object> stationDetailMap : stationDetailMaps) {
				Map<String, String> tempMap = firstLastIterator.next();// 同时迭代tempList和stationDetailMaps，将List<Map>
														// first,list<Map>
														// last中的时间value装入.
				stationDetailMap.put("kmltti", tempMap.get("first"));
				stationDetailMap.put("kmlttisl", tempMap.get("last"));
			}
			// The two adapters differ only in row layout; their keys and view ids are identical.
			detailAdapter = new SimpleAdapter(mainActivity, stationDetailMaps,
					R.layout.listitem_line_whole_detail_firstlast,
					new String[] { "kmsi", "kmltsi", "kmltti", "kmltsisl", "kmlttisl" }, new int[] {
							R.id.text_line_detail_station_name, R.id.text_line_detail_second_item,
							R.id.text_line_detail_third_item, R.id.text_line_detail_second_item_second_line,
							R.id.text_line_detail_third_item_second_line });
		} else {
			detailAdapter = new SimpleAdapter(mainActivity, stationDetailMaps,
					R.layout.listitem_line_whole_detail,
					new String[] { "kmsi", "kmltsi", "kmltti", "kmltsisl", "kmlttisl" },
					new int[] { R.id.text_line_detail_station_name, R.id.text_line_detail_second_item,
							R.id.text_line_detail_third_item, R.id.text_line_detail_second_item_second_line,
							R.id.text_line_detail_third_item_second_line });
		}
		// One adapter serves both lists; the list in the visible tab shows rows for the current
		// direction.
		listToFirst.setAdapter(detailAdapter);
		listToLast.setAdapter(detailAdapter);
	}

	private void initWidget() {
		Log.d(TAG, "[initWidget] lineid: " + line.getId());
		// mainActivity is set here, so showLineInTime, initAdpater and updateTab work only after
		// the first initWidget.
		mainActivity = (MainActivity) getActivity();
		title = (TextView) getActivity().findViewById(R.id.text_title);
		tvTabThirdItem = (TextView) getActivity().findViewById(R.id.tv_third_item);
		buttonBack = (ImageButton) getActivity().findViewById(R.id.button_back);
		buttonSwitch = (Button) getActivity().findViewById(R.id.button_switch_last_in_time);
		btRefindNet = (ImageButton) mainActivity.findViewById(R.id.bt_reconnect);
		btRefresh = (ImageButton) mainActivity.findViewById(R.id.button_refresh);
		listToFirst = (ListView) getActivity().findViewById(R.id.list_line_detail_to_first);
		listToLast = (ListView) getActivity().findViewById(R.id.list_line_detail_to_last);

		tabHost = (TabHost) mainActivity.findViewById(R.id.tab_host_line_detail_time);
		// Set again on each call, replacing the previous listener on the same TabHost.
		tabHost.setOnTabChangedListener(tabChangeListener);

		title.setVisibility(View.VISIBLE);
		buttonBack.setVisibility(View.VISIBLE);
		buttonSwitch.setVisibility(View.VISIBLE);
		btRefresh.setVisibility(View.VISIBLE);

		// 设置标题
		title.setText(TrainUtil.formatText(getString(R.string.text_line_name), line.getId()));

		// 配置button文字
		if (showingLastFirst) {
			buttonSwitch.setText(getString(R.string.text_in_time));
		} else {
			buttonSwitch.setText(getString(R.string.text_last_first_train_time));
		}

		buttonSwitch.setOnClickListener(buttonListener);
		btRefresh.setOnClickListener(buttonListener);
		listToFirst.setOnItemClickListener(itemClickListener);
		listToLast.setOnItemClickListener(itemClickListener);
		btRefindNet.setOnClickListener(buttonListener);
	}

	private void initTab() {
		// setup() must come before addTab for a TabHost found by id; the add order makes index 0
		// to-last and index 1 to-first.
		tabHost.setup();
		TabHost.TabSpec specToLast = tabHost.newTabSpec(TO_LAST_TAB_ID).setIndicator(tabNameToLast)
				.setContent(R.id.linearlay_tab_to_last_station);
		TabHost.TabSpec specToFirst = tabHost.newTabSpec(TO_FIRST_TAB_ID).setIndicator(tabNameToFirst)
				.setContent(R.id.linearlay_tab_to_first_station);
		tabHost.addTab(specToLast);
		tabHost.addTab(specToFirst);
		updateTab();
	}

	@Override
	public void onPause() {
		super.onPause();
		title.setVisibility(View.INVISIBLE);
		buttonBack.setVisibility(View.INVISIBLE);
		buttonSwitch.setVisibility(View.INVISIBLE);
		// Refresh becomes GONE rather than INVISIBLE, so it takes no space in the shared header
		// while other screens show.
		btRefresh.setVisibility(View.GONE);
		// Marks that tabs built again on return restore the saved tab instead of the one reported.
		Constants.LINETIME_RESUME = true;
		// This saved id is what onTabChanged substitutes while the flag above is set.
		Constants.TAB_TOUCH_ID = TAB_TOUCH;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 清空adapter中的数据 */
	private void clearList() {
		listToFirst.setAdapter(null);
		listToLast.setAdapter(null);
	}

	private void updateTab() {
		// Restyles every tab on each change: 15sp title text, a 40dp height converted to pixels,
		// and the pressed background for the current index only.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(15);
			view.getLayoutParams().height = TrainUtil.dip2px(mainActivity, 40);
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundResource(R.drawable.clickdown); // 选中后的背景
			} else {
				view.setBackgroundResource(R.drawable.clickup); // 未选中的背景
			}
		}
		// The third column's header follows the current mode.
		if (showingLastFirst) {
			tvTabThirdItem.setText(getString(R.string.text_last_first_train_time));
		} else {
			tvTabThirdItem.setText(getString(R.string.text_second_time));
		}
	}
}
