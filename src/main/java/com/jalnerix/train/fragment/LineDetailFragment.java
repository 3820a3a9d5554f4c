/*
 * Shows the detail view of a planned train trip: the stations between start and end as a list
 * marked arrived, arriving or not arrived, the start and end names with their own blinking user
 * markers, and three tabs of nearby places for the station closest to the user. initWidget runs in
 * onActivityCreated and again in onResume. It finds views in the hosting MainActivity, copies the
 * plan's stations from the FragmentInterface activity, splits off the endpoints and publishes the
 * result in Constants. Location updates reach nearStationGetListener or roomGpsReciver, which
 * update the shared nearStation, nearPosition and currentStationId fields, redraw and scroll the
 * list, reload the place tabs, raise the reminder dialog one station before the end and stop
 * navigation at the end. btClickListener toggles navigation and handles both dialogs.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.Around;
import com.jalnerix.train.model.Dictionary;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.LocationUtil;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.widget.TrainDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * List offsets are never stored per station; everywhere below, a station's place on the line is
 * its id minus startStation's id.
 */
public class LineDetailFragment extends Fragment {
	protected static final String TAG = LineDetailFragment.class.getName();

	/**
	 * Set in onAttach; initWidget reads the planned stations from it, so onAttach must have run
	 * before either lifecycle path calls initWidget.
	 */
	private FragmentInterface fragmentListener;
	/**
	 * First and last stations of the plan, split off in initWidget; startStation's id is the
	 * origin for every offset computed in this class.
	 */
	private Station startStation;
	private Station endStation;
	private MainActivity mainActivity;

	private LinearLayout layoutNavi;
	private ImageView ivNavi;
	private TextView tvNavi;
	private ImageView imageUserPositionStart;
	private ImageView imageUserPositionEnd;

	private TextView title;
	private ImageButton buttonBack;
	private ListView lineDetailListView;
	private ListView listViewLife;
	private ListView listViewScenic;
	private ListView listViewShop;
	/**
	 * The full plan as returned by the listener, endpoints included; its size drives the scroll
	 * clamp in both location handlers.
	 */
	private List<Station> tempStationsInPlanLine;
	/**
	 * Working copy with both endpoints removed, so it holds only the interior rows shown in
	 * lineDetailListView.
	 */
	private List<Station> allStationsInPlanLine;

	private TextView tvStartName;
	private TextView tvEndName;

	private TabHost tabHost;
	private Adapter adapterPlanLine;
	private Adapter adapterLife;
	private Adapter adapterScenic;
	private Adapter adapterShop;
	private LinearLayout layoutTabLife;
	private LinearLayout layoutTabScenic;
	private LinearLayout layoutTabShop;

	/**
	 * Capped list height in pixels, computed in getView from a measured row; it stays 0 until a
	 * recycled row is available to measure.
	 */
	public int listItemHeight;
	
	private TrainDialog gpsDialog;
	private Button bt_open_gps_y;
	private Button bt_open_gps_n;
	private View viewOpenGps;
	
	private TrainDialog confirmReminddialog;
	private View viewWillArrive;
	private Button btWillArriveOk;
	/**
	 * Static, so it is shared by every instance; it is reloaded from TrainUtil before each
	 * reminder decision rather than trusted as is.
	 */
	private static boolean userConfirmRemind;//用户是否确认过即将到站
	protected String trainState;
	protected Station nearStation;
	/**
	 * When set to something other than Constants.NO_STATION_ID, it takes priority over nearStation
	 * when choosing which station's places to load.
	 */
	protected Long currentStationId;
	private Long nearStationId;
	/**
	 * Offset of the user's station from startStation: -1 at the start, interior list size minus 1
	 * at the end, negative in getView when the station is off the plan.
	 */
	public int nearPosition;
	/**
	 * Row passed to lineDetailListView.setSelection after each location update.
	 */
	protected int showListPosition;//列表显示位置
	/**
	 * Blink animation shared by the start, end and row markers; built in initWidget.
	 */
	private AlphaAnimation userPositionAnim;
	
	private static roomGpsReciver receiver;
	
	
	private static final String LIFE_TAB_ID = "lifeTab";
	private static final String SCENIC_TAB_ID = "scenicTab";
	private static final String SHOP_TAB_ID = "shopTab";

	/**
	 * One holder type serves both row kinds: station rows fill the first four fields and place
	 * rows fill the last four.
	 */
	private static class ViewHolder {
		TextView tvStationId;
		TextView tvStationName;
		ImageView ivUserPosition;
		ImageView ivStationState;

		TextView tvAroundName;
		TextView tvAroundStationName;
		TextView tvAroundOutName;
		TextView tvAroundAbout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Throws ClassCastException with the activity's name when the host does not implement
			// FragmentInterface.
			fragmentListener = (FragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	public void onResume() {
		super.onResume();
		// Rebuilds every view reference, the station lists and the listeners on each resume; the
		// title and back button hidden in onPause become visible again here.
		initWidget();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_line_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run first: the adapters and tabs below need mainActivity, the looked-up views and
		// startStation.
		initWidget();
		initStationListAdapter();

		// initTab calls tabHost.setup before adding tabs, and the tab lists then get their
		// adapters in initTabAdapter.
		initTab();
		initTabAdapter();
		
		if ("fuxin".equals("public")) {
			receiver = new roomGpsReciver();
			IntentFilter filter = new IntentFilter(
					"com.newtou.train.getposfromap");
			mainActivity.registerReceiver(receiver, filter);
		}
		
	}

	/**
	 * Chooses the station whose nearby places fill the three tabs, in this order: the stored
	 * current station, then nearStation, then startStation.
	 */
	private void initTabAdapter() {
		if (currentStationId == null||currentStationId == Constants.NO_STATION_ID) {
			if (nearStation != null) {
				nearStationId = nearStation.getId();
			} else {
				nearStationId = startStation.getId();
			}
		} else {
			nearStationId = currentStationId;
			
		}
		
		// Each type string selects one category from the database; the three results feed the
		// life, scenic and shop lists in that order.
		try {
			List<Around> lifeList = DataBaseUtil.getAllAroundsByStationAndType(
					mainActivity, nearStationId, "\u5468\u8fb9\u751f\u6d3b");
			List<Around> scenicList = DataBaseUtil
					.getAllAroundsByStationAndType(mainActivity, nearStationId,
							"\u666f\u70b9");
			List<Around> shopList = DataBaseUtil
					.getAllAroundsByStationAndType(mainActivity, nearStationId,
							"\u5546\u94fa");
			// A null result keeps the previous adapter for that tab, which is null on the first
			// call.
			if( lifeList != null ){
				adapterLife = new Adapter(lifeList);
			}
			if( scenicList != null ){
				adapterScenic = new Adapter(scenicList);
			}
			if( shopList != null ){
				adapterShop = new Adapter(shopList);
			}

			listViewLife.setAdapter(adapterLife);
			listViewScenic.setAdapter(adapterScenic);
			listViewShop.setAdapter(adapterShop);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one tab spec per category, each with its inflated header layout and its list view as
	 * content, then adds them in the order given by the dictionary.
	 */
	private void initTab() {
		tabHost.setup();

		TabHost.TabSpec specLife = tabHost.newTabSpec(LIFE_TAB_ID)
				.setIndicator(layoutTabLife).setContent(R.id.list_around_life);

		TabHost.TabSpec specScenic = tabHost.newTabSpec(SCENIC_TAB_ID)
				.setIndicator(layoutTabScenic)
				.setContent(R.id.list_around_scenic);

		TabHost.TabSpec specShop = tabHost.newTabSpec(SHOP_TAB_ID)
				.setIndicator(layoutTabShop).setContent(R.id.list_around_shop);

		// 从数据库获取排序的周边类型
		Dictionary dicTabFirst = DataBaseUtil.getDictionaryByOrderNumber(
				mainActivity, "1");
		Dictionary dicTabSecond = DataBaseUtil.getDictionaryByOrderNumber(
				mainActivity, "2");
		Dictionary dicTabThird = DataBaseUtil.getDictionaryByOrderNumber(
				mainActivity, "3");
		// Assumes all three dictionary rows exist, since getValue is called on each without a null
		// check.
		String tabFirstType = dicTabFirst.getValue();
		String tabSecondType = dicTabSecond.getValue();
		String tabThirdType = dicTabThird.getValue();

		// A value that matches none of the three type strings adds no tab for that position.
		if (tabFirstType.equals("\u5468\u8fb9\u751f\u6d3b")) {
			tabHost.addTab(specLife);
		} else if (tabFirstType.equals("\u666f\u70b9")) {
			tabHost.addTab(specScenic);
		} else if (tabFirstType.equals("\u5546\u94fa")) {
			tabHost.addTab(specShop);
		}

		if (tabSecondType.equals("\u5468\u8fb9\u751f\u6d3b")) {
			tabHost.addTab(specLife);
		} else if (tabSecondType.equals("\u666f\u70b9")) {
			tabHost.addTab(specScenic);
		} else if (tabSecondType.equals("\u5546\u94fa")) {
			tabHost.addTab(specShop);
		}

		if (tabThirdType.equals("\u5468\u8fb9\u751f\u6d3b")) {
			tabHost.addTab(specLife);
		} else if (tabThirdType.equals("\u666f\u70b9")) {
			tabHost.addTab(specScenic);
		} else if (tabThirdType.equals("\u5546\u94fa")) {
			tabHost.addTab(specShop);
		}

		updateTab();
	}

	/**
	 * Restyles every tab header: fixed 40 dp height, the tabdown drawable for the selected tab and
	 * white for the rest.
	 */
	private void updateTab() {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			view.getLayoutParams().height = TrainUtil.dip2px(mainActivity, 40);
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundResource(com.jalnerix.train.R.drawable.tabdown);
			} else {
				view.setBackgroundResource(R.color.white);
			}
		}
	}

	/**
	 * Also called when navigation ends: a fresh adapter makes the list rebuild every row from new,
	 * unmarked layouts.
	 */
	private void initStationListAdapter() {
		adapterPlanLine = new Adapter(
				allStationsInPlanLine);
		if (adapterPlanLine != null) {
			lineDetailListView.setAdapter(adapterPlanLine);
		}
	}

	/**
	 * One adapter class for all four lists; getView picks the row layout by the parent ListView's
	 * id.
	 */
	private class Adapter extends BaseAdapter {

		private List<?> list;
		private ViewGroup.LayoutParams layoutp;

		public Adapter(List<?> list) {
			this.list = list;
		}

		/**
		 * No row can be clicked or selected in any of the lists.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Station rows are inflated fresh on every call instead of reused, so convertView is
			// only read here to measure a row's height.
			if (parent.getId() == R.id.listview_line_detail_planline_all_station) {
				holder = new ViewHolder();
				View itemView = LayoutInflater.from(mainActivity).inflate(
						R.layout.listitem_line_detail, null);

				holder.tvStationName = (TextView) itemView
						.findViewById(R.id.tv_line_detail_station_name);

				holder.ivStationState = (ImageView) itemView
						.findViewById(R.id.image_line_detail);

				holder.ivUserPosition = (ImageView) itemView
						.findViewById(R.id.image_user_position);

				holder.tvStationId = (TextView) itemView
						.findViewById(R.id.tv_line_detail_station_id);

				Station station = (Station) list.get(position);
				String stationName = station.getName();
				Long stationId = station.getId();

				// From the cap position on, the list is fixed to cap × row height so it scrolls
				// instead of growing; for example, a cap of 5 and 80 px rows gives a 400 px list.
				// With no convertView the previous listItemHeight is applied.
				if (position >= Constants.NUM_LINEDETAIL_STATIONS_MAX_LIST_ITEM) {
					if (convertView != null) {
						listItemHeight = convertView.getMeasuredHeight() * Constants.NUM_LINEDETAIL_STATIONS_MAX_LIST_ITEM;
					}
					layoutp = parent.getLayoutParams();
					layoutp.height = listItemHeight;
					parent.setLayoutParams(layoutp);
				}

				holder.tvStationName.setText(stationName);

				// Markers are drawn only while navigation runs and a near station is known; when
				// navigation is off the state image keeps its layout default.
				if (TrainUtil.isNaviStart(mainActivity)) {
					if (nearStation != null) {
						//读取数据库中存的当前站
						currentStationId = TrainUtil.getCurrentStationId(mainActivity);
						
						//nearPosition（列表中当前站距离起始站的位置）
						// 采用currentStationId，在列表中则为正，反之则为负。
						Log.d(TAG, "[getView] currentStationId " + currentStationId);
						// The sign of nearPosition records whether the station is on the plan.
						// Example: start id 10, current id 13 on the plan gives 3. Row id 12
						// (offset 2) shows arrive, 13 shows arriving with the blinking marker, and
						// 14 shows notarrive. Off the plan, nearPosition is -3, so every row shows
						// notarrive.
						if (currentStationId != Constants.NO_STATION_ID) {
							if( TrainUtil.isNearStationInPlanLine(currentStationId,
									allStationsInPlanLine) ){
								nearPosition = (int)Math.abs( currentStationId - startStation.getId() );
							}else{
								nearPosition = - (int)Math.abs( currentStationId - startStation.getId() );
							}
						} else{
							// With no stored current station, the offset is computed the same way
							// from nearStationId, which the location handlers set.
							Log.d(TAG, "[getview] math " + Math.abs(nearStationId - startStation.getId()));
							if( TrainUtil.isNearStationInPlanLine(nearStationId,
									allStationsInPlanLine) ){
								nearPosition = (int)Math.abs( nearStationId - startStation.getId() );
							}else{
								nearPosition =- (int)Math.abs( nearStationId-startStation.getId());
							}
						}
						
						Log.d(TAG, "[getView] stationId " + stationId
								+ "stationName " + stationName
										+ " Math.abs(stationId - startStation.getId())" 
										+ Math.abs(stationId- startStation.getId())
								+ " nearPosition " + nearPosition);
						
						// 如果列表站在当前站之前或就是当前站
						if (Math.abs(stationId - startStation.getId()) <= nearPosition) {
							// 列表站即为当前站
							if (Math.abs(stationId - startStation.getId()) == nearPosition) {
								holder.ivUserPosition.setVisibility(View.VISIBLE);
								holder.ivUserPosition.setAnimation(userPositionAnim);
								holder.ivStationState
										.setImageResource(R.drawable.arriving);
							} else {
								holder.ivStationState
										.setImageResource(R.drawable.arrive);
								holder.ivUserPosition.setVisibility(View.INVISIBLE);
								holder.ivUserPosition.setAnimation(null);
							}
						} else {
							holder.ivStationState
									.setImageResource(R.drawable.notarrive);
							holder.ivUserPosition.setVisibility(View.INVISIBLE);
							holder.ivUserPosition.setAnimation(null);
						}
						
					}else{
						holder.ivUserPosition.setVisibility(View.INVISIBLE);
						holder.ivUserPosition.setAnimation(null);
					}
				} 
				convertView = itemView;
			} else if (parent.getId() == R.id.list_around_life
					|| parent.getId() == R.id.list_around_scenic
					|| parent.getId() == R.id.list_around_shop) {
				// Place rows follow the usual holder pattern: inflate once, keep the holder in the
				// tag and reuse it on recycled views.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mainActivity).inflate(
							R.layout.listitem_around, null);

					holder.tvAroundName = (TextView) convertView
							.findViewById(R.id.tv_around_name);

					holder.tvAroundStationName = (TextView) convertView
							.findViewById(R.id.tv_around_station_name);

					holder.tvAroundOutName = (TextView) convertView
							.findViewById(R.id.tv_around_out_name);

					holder.tvAroundAbout = (TextView) convertView
							.findViewById(R.id.tv_around_about);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				Around around = (Around) list.get(position);
				holder.tvAroundName.setText(around.getName());
				// Each place row looks up its station's name in the database on every bind.
				holder.tvAroundStationName.setText(DataBaseUtil
						.getStationById(mainActivity, around.getStationId())
						.getName());
				holder.tvAroundOutName.setText(around.getOut());
				holder.tvAroundAbout.setText(around.getAbout());
			}

			return convertView;
		}
	}

	/**
	 * Called on both activity creation and resume; the views live in the activity's window, so
	 * they are found through mainActivity rather than a fragment root.
	 */
	private void initWidget() {
		mainActivity = (MainActivity) getActivity();

		// Both dialog bodies are inflated again on every call, while the dialogs created from
		// earlier bodies stay in their fields.
		viewWillArrive = mainActivity.getLayoutInflater().inflate(
				R.layout.dialog_remind_will_arrive, null);
		viewOpenGps = mainActivity.getLayoutInflater().inflate(
				R.layout.dialog_line_detail, null);

		btWillArriveOk = (Button) viewWillArrive.findViewById(R.id.confirm);
		bt_open_gps_y = (Button) viewOpenGps.findViewById(R.id.bt_open_gps_y);
		bt_open_gps_n = (Button) viewOpenGps.findViewById(R.id.bt_open_gps_n);


		tvNavi = (TextView) mainActivity.findViewById(R.id.tv_navi);
		ivNavi = (ImageView) mainActivity.findViewById(R.id.iv_navi);
		layoutNavi = (LinearLayout) mainActivity.findViewById(R.id.layout_navi);

		imageUserPositionStart = (ImageView) mainActivity
				.findViewById(R.id.image_user_position_start);

		imageUserPositionEnd = (ImageView) mainActivity
				.findViewById(R.id.image_user_position_end);

		title = (TextView) mainActivity.findViewById(R.id.text_title);
		buttonBack = (ImageButton) mainActivity.findViewById(R.id.button_back);

		tvStartName = (TextView) mainActivity
				.findViewById(R.id.tv_start_name);
		tvEndName = (TextView) mainActivity.findViewById(R.id.tv_end_name);
		listViewLife = (ListView) mainActivity
				.findViewById(R.id.list_around_life);
		listViewScenic = (ListView) mainActivity
				.findViewById(R.id.list_around_scenic);

		layoutTabLife = (LinearLayout) mainActivity.getLayoutInflater()
				.inflate(R.layout.layout_around_tab_life_title, null);

		layoutTabScenic = (LinearLayout) mainActivity.getLayoutInflater()
				.inflate(R.layout.layout_around_tab_scenic_title, null);
		layoutTabShop = (LinearLayout) mainActivity.getLayoutInflater()
				.inflate(R.layout.layout_around_tab_shop_title, null);

		listViewShop = (ListView) mainActivity
				.findViewById(R.id.list_around_shop);

		lineDetailListView = (ListView) mainActivity
				.findViewById(R.id.listview_line_detail_planline_all_station);

		tabHost = (TabHost) mainActivity.findViewById(R.id.tab_host_around);

		// The plan is copied before the endpoints are removed, so repeated calls do not shrink the
		// listener's list. Example: plan A,B,C,D,E gives start A, end E and rows B,C,D. An empty
		// plan makes get(0) throw, and a two-station plan leaves no rows.
		allStationsInPlanLine = new ArrayList<Station>();
		tempStationsInPlanLine = fragmentListener.getAllStationsInPlanLine();

		for (Station station : tempStationsInPlanLine) {
			allStationsInPlanLine.add(station);
		}

		// Registers this fragment as the receiver of near-station updates on the LocationUtil
		// singleton.
		LocationUtil.getInstance(mainActivity).setOnNearStationGetListener(
				nearStationGetListener);
		
		title.setVisibility(View.VISIBLE);
		buttonBack.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.text_line_detail));

		tabHost.setOnTabChangedListener(tabChangeListener);

		tvStartName.setText(allStationsInPlanLine.get(0).getName());
		tvEndName.setText(allStationsInPlanLine.get(
				allStationsInPlanLine.size() - 1).getName());

		startStation = allStationsInPlanLine.get(0);
		endStation = allStationsInPlanLine.get(
				allStationsInPlanLine.size() - 1);
		
		// Published for code outside this class that needs the trip's end and interior stations.
		Constants.endStation = endStation;

		allStationsInPlanLine.remove(0);
		allStationsInPlanLine.remove(allStationsInPlanLine.size() - 1);

		Constants.allStationsInPlanLine = allStationsInPlanLine;

		// The navigation label reflects the stored state, so a resumed screen shows searching
		// while navigation is still on.
		if (TrainUtil.isNaviStart(mainActivity)) {
			tvNavi.setText(getString(R.string.text_serching_gps));
			ivNavi.setBackgroundResource(R.drawable.daohanging);
		} else {
			tvNavi.setText(getString(R.string.text_begin_navi));
			ivNavi.setBackgroundResource(R.drawable.daohanginit);
		}
		
		layoutNavi.setOnClickListener(btClickListener);
		bt_open_gps_y.setOnClickListener(btClickListener);
		bt_open_gps_n.setOnClickListener(btClickListener);
		btWillArriveOk.setOnClickListener(btClickListener);
		
		// Fades the marker between 10% and full opacity over 500 ms, reversing forever.
		userPositionAnim = new AlphaAnimation(0.1f, 1.0f);
		userPositionAnim.setDuration(500);
		userPositionAnim.setRepeatCount(Animation.INFINITE);
		userPositionAnim.setRepeatMode(Animation.REVERSE);
	}

	/**
	 * Runs on each near-station update. The list, scroll position and tabs refresh only when the
	 * stored current station changes, but the reminder and end-of-trip checks run on every
	 * in-station update.
	 */
	LocationUtil.onNearStationRefreshUiListener nearStationGetListener = new LocationUtil.onNearStationRefreshUiListener() {

		@Override
		public void getNearStationForRefreshUi(Station station, String trainState) {
			try {
				if (TrainUtil.isNaviStart(mainActivity)) {
					tvNavi.setText(getString(R.string.text_end_navi));
					ivNavi.setBackgroundResource(R.drawable.daohanging);
				}
				nearStation = station;
				LineDetailFragment.this.trainState = trainState;
				
				nearStationId = station.getId();
				
				//当前站发生变化时刷新界面
				if( TrainUtil.isCurrentStationChanged(mainActivity, nearStationId)){
					// Endpoints are matched by name against the header texts, because they are not
					// rows of the interior list.
					if (station.getName().equals(tvStartName.getText().toString())) {
						imageUserPositionStart.setVisibility(View.VISIBLE);
						imageUserPositionStart.setAnimation(userPositionAnim);
						nearPosition = -1;
					} else if (station.getName().equals(tvEndName.getText().toString())) {
						imageUserPositionEnd.setVisibility(View.VISIBLE);
						imageUserPositionEnd.setAnimation(userPositionAnim);
						nearPosition = allStationsInPlanLine.size() - 1;
					} else {
						imageUserPositionStart.setAnimation(null);
						imageUserPositionEnd.setAnimation(null);
						imageUserPositionEnd.setVisibility(View.INVISIBLE);
						imageUserPositionStart.setVisibility(View.INVISIBLE);
					}

					if (adapterPlanLine != null) {
						adapterPlanLine.notifyDataSetChanged();
					}
					
					// Scroll clamp, shown with a 12-station plan: offset below 3 selects row 0,
					// offset 8 or more selects row 12-2-5 = 5, and offset 6 selects row 3, which
					// keeps the near station a few rows below the top.
					long listPosition = Math.abs(nearStationId - startStation.getId());
					showListPosition = 0;
					if( listPosition<3 ){
						showListPosition = 0;
					}else if( listPosition>=tempStationsInPlanLine.size()-4 ){
						showListPosition = tempStationsInPlanLine.size()-2-5;
					}else{
						showListPosition = (int) (listPosition-3);
					}
					lineDetailListView.setSelection(showListPosition);
					
					// in a station, that station is the current one (LocationService stores it only after this)
					if (trainState.equals("instation")) {
						currentStationId = nearStationId;
					}
					// Runs after currentStationId is updated, so the tabs show places for the
					// station just entered.
					initTabAdapter();
				}
				
				
				if( trainState.equals("instation")){
					// The reminder appears only inside an interior station whose id is one away
					// from the end, while the app is in front and the user has not yet confirmed.
					if( TrainUtil.isNearStationInPlanLine(nearStation.getId(),
							allStationsInPlanLine )
							&& Math.abs(nearStation.getId() - endStation.getId()) == 1
							&& TrainUtil.isTrainAppAtTop(mainActivity) ){
						userConfirmRemind = TrainUtil.getIsUserConfirmWillArrive(mainActivity);
						if( !userConfirmRemind ){
							//userConfirmRemind为false时才出现dialog
							if( confirmReminddialog == null ){
								confirmReminddialog = new TrainDialog(mainActivity, viewWillArrive);
								// Not cancelable, so only the confirm button, handled in
								// btClickListener, closes it.
								confirmReminddialog.setCancelable(false);
							}
							
							if( !confirmReminddialog.isShowing() ){
								confirmReminddialog.show();
							}
						}
					}
					
					// Reaching the end turns navigation off and clears the markers. It also resets
					// the confirm flag so the next trip reminds again, stops location updates and
					// closes any open reminder.
					if( Math.abs(nearStation.getId() - endStation.getId()) == 0){
						TrainUtil.setNaviState(mainActivity, false);
						
						imageUserPositionEnd.setVisibility(View.INVISIBLE);
						imageUserPositionStart.setVisibility(View.INVISIBLE);
						
						nearStation = null;
						
						initStationListAdapter();
						
						TrainUtil.setIsUserConfirmWillArrive(mainActivity, false);
						
						
						imageUserPositionStart.setAnimation(null);
						imageUserPositionEnd.setAnimation(null);
						
						tvNavi.setText(getString(R.string.text_begin_navi));
						ivNavi.setBackgroundResource(R.drawable.daohanginit);
						
						LocationUtil.stopLocationListener(mainActivity);
						
						if( confirmReminddialog != null ){
							if ( confirmReminddialog.isShowing() ){
								confirmReminddialog.dismiss();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception is printed and the rest of the update is skipped.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the navigation toggle and the buttons of both dialogs.
	 */
	View.OnClickListener btClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The same listener is attached to the navigation toggle and to the buttons of both
			// dialogs; the view id picks the action.
			switch( v.getId() ){
			//开启搜索GPS
			case R.id.layout_navi:
				//若导航已开启，则结束导航
				if( TrainUtil.isNaviStart(mainActivity) ){
					// Stopping navigation performs the same reset as arriving at the end, without
					// closing the reminder dialog.
					if( "fuxin".equals("public") ){
						LocationUtil.stopRoomLocateService(mainActivity);
					}else{
						LocationUtil.stopLocationListener(mainActivity);						
					}
					TrainUtil.setNaviState(mainActivity, false);
					imageUserPositionEnd.setVisibility(View.INVISIBLE);
					imageUserPositionStart.setVisibility(View.INVISIBLE);
					
					nearStation = null;
					
					initStationListAdapter();
					
					TrainUtil.setIsUserConfirmWillArrive(mainActivity, false);
					
					imageUserPositionStart.setAnimation(null);
					imageUserPositionEnd.setAnimation(null);
					
					tvNavi.setText(getString(R.string.text_begin_navi));
					ivNavi.setBackgroundResource(R.drawable.daohanginit);
				}else{
					// Navigation starts only if GPS is already on; otherwise the user is asked to
					// open the location settings.
					if( LocationUtil.isOPenGPS(mainActivity) ){
						TrainUtil.setWillNotificationShow(mainActivity, true);
						if( "fuxin".equals("public") ){
							LocationUtil.startRoomLocateService(mainActivity);
						}else{
							LocationUtil.startLocationListener(mainActivity);						
						}
						TrainUtil.setNaviState(mainActivity, true);
						
						tvNavi.setText(getString(R.string.text_serching_gps));
						ivNavi.setBackgroundResource(R.drawable.daohanging);
					}else{
						showOpenGpsDialog();
					}
				}
				break;
				
			case R.id.bt_open_gps_y:
				// Opens the system location settings in a new task and closes the prompt;
				// navigation stays off until the user taps the toggle again.
				Intent intent = new Intent();  
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                mainActivity.startActivity(intent);
                gpsDialog.dismiss();
				break;
				
			case R.id.bt_open_gps_n:
				gpsDialog.dismiss();
				break;
			
			case R.id.confirm:
				// Persists the confirmation, so later updates leave the reminder closed until the
				// end of the trip or a stop resets it.
				TrainUtil.setIsUserConfirmWillArrive(mainActivity, true);
				confirmReminddialog.dismiss();
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Restyles the tab headers each time the selection changes.
	 */
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			Log.d(TAG, "[onTabChanged] tabId:" + tabId);
			updateTab();
		}
		
	};
	
	/**
	 * Creates the GPS prompt once and shows it right away; the isShowing check then keeps later
	 * calls from showing it twice.
	 */
	private void showOpenGpsDialog(){
		if (!LocationUtil.isOPenGPS(mainActivity)) {
			// 提示用户开启GPS
			if( gpsDialog == null ){
				gpsDialog = new TrainDialog(mainActivity, viewOpenGps);
				gpsDialog.show();
			}
			
			if( !gpsDialog.isShowing() ){
				gpsDialog.show();
			}
		
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The title and back button belong to the activity and are shared with other screens, so
		// they are hidden while this fragment is paused.
		title.setVisibility(View.INVISIBLE);
		buttonBack.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters under the same condition that registered the receiver in onActivityCreated,
		// so the two calls stay matched.
		if ("fuxin".equals("public")) {
			mainActivity.unregisterReceiver(receiver);
		}
	}

	/*
	 * 接收定位广播，刷新当前站
	 */
	class roomGpsReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The value returned by TrainUtil.getCurrentNearApNum is stored and used directly as a
			// station id, and the state is always in-station. Unlike the listener, this handler
			// has no changed-station check, so every broadcast redraws, scrolls and reloads the
			// tabs.
			try {
				if (TrainUtil.isNaviStart(mainActivity)) {
					tvNavi.setText(getString(R.string.text_end_navi));
					ivNavi.setBackgroundResource(R.drawable.daohanging);
				}
				
				// 当前所在的站
				int nearApNum = TrainUtil.getCurrentNearApNum(context);
				TrainUtil.setCurrentStationId(context, (long)nearApNum);
				Station station = DataBaseUtil.getStationById(context, (long)nearApNum);
				nearStation = station;
				trainState = "instation";
				
				nearStationId = station.getId();
				
				if (station.getName().equals(tvStartName.getText().toString())) {
					imageUserPositionStart.setVisibility(View.VISIBLE);
					imageUserPositionStart.setAnimation(userPositionAnim);
					nearPosition = -1;
				} else if (station.getName().equals(tvEndName.getText().toString())) {
					imageUserPositionEnd.setVisibility(View.VISIBLE);
					imageUserPositionEnd.setAnimation(userPositionAnim);
					nearPosition = allStationsInPlanLine.size() - 1;
				} else {
					imageUserPositionStart.setAnimation(null);
					imageUserPositionEnd.setAnimation(null);
					imageUserPositionEnd.setVisibility(View.INVISIBLE);
					imageUserPositionStart.setVisibility(View.INVISIBLE);
				}

				if (adapterPlanLine != null) {
					adapterPlanLine.notifyDataSetChanged();
				}
				
				// Same clamp as in the listener: with a 12-station plan, offset 6 selects row 3.
				long listPosition = Math.abs(nearStationId - startStation.getId());
				showListPosition = 0;
				if( listPosition<3 ){
					showListPosition = 0;
				}else if( listPosition>=tempStationsInPlanLine.size()-4 ){
					showListPosition = tempStationsInPlanLine.size()-2-5;
				}else{
					showListPosition = (int) (listPosition-3);
				}
				lineDetailListView.setSelection(showListPosition);
				
				if( trainState.equals("instation")){
					if( TrainUtil.isNearStationInPlanLine(nearStation.getId(),
							allStationsInPlanLine )
							&& Math.abs(nearStation.getId() - endStation.getId()) == 1
							&& TrainUtil.isTrainAppAtTop(mainActivity) ){
						userConfirmRemind = TrainUtil.getIsUserConfirmWillArrive(mainActivity);
						if( !userConfirmRemind ){
							//userConfirmRemind为false时才出现dialog
							if( confirmReminddialog == null ){
								confirmReminddialog = new TrainDialog(mainActivity, viewWillArrive);
								confirmReminddialog.setCancelable(false);
							}
							
							if( !confirmReminddialog.isShowing() ){
								confirmReminddialog.show();
							}
						}
					}
					
					if( Math.abs(nearStation.getId() - endStation.getId()) == 0){
						TrainUtil.setNaviState(mainActivity, false);
						
						imageUserPositionEnd.setVisibility(View.INVISIBLE);
						imageUserPositionStart.setVisibility(View.INVISIBLE);
						
						nearStation = null;
						
						initStationListAdapter();
						
						TrainUtil.setIsUserConfirmWillArrive(mainActivity, false);
						
						
						imageUserPositionStart.setAnimation(null);
						imageUserPositionEnd.setAnimation(null);
						
						tvNavi.setText(getString(R.string.text_begin_navi));
						ivNavi.setBackgroundResource(R.drawable.daohanginit);
						
						LocationUtil.stopLocationListener(mainActivity);
						
						if( confirmReminddialog != null ){
							if ( confirmReminddialog.isShowing() ){
								confirmReminddialog.dismiss();
							}
						}
					}
				}
				
				// Any exception in this handler ends the update without output.
				initTabAdapter();
			} catch (Exception e) {
			}
		}
	}
}
