/*
 * Shows one station picked by the host activity. It loads first and last train times per
 * direction, facility rows, a map marker and three tabs of nearby places from the local database,
 * and fills the entry-time fields from a server reply. onActivityCreated sets the order: station,
 * line and facilities are loaded first, views are bound next, and only then are times, map and
 * tabs filled. The reply comes from a TrainThread whose listener stores the result map and posts
 * messages to a Handler, which calls refreshUi and re-enables MainActivity's refresh button.
 * onResume and onPause show and hide the shared title-bar widgets and forward the lifecycle to the
 * MapView.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.Around;
import com.jalnerix.train.model.Dictionary;
import com.jalnerix.train.model.Facility;
import com.jalnerix.train.model.FirstLast;
import com.jalnerix.train.model.Line;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 车站详情：首末班车、进线时间、地图和周边信息
 */
public class StationFragment extends Fragment {

	/**
	 * 任务处理结束后的UI提示
	 */
	protected static final int MSG_REFRESH_UI = 0;
	/**
	 * Mainactivity中设置的更新按钮Enabled状态
	 */
	protected static final int MSG_BUTTON_SET = 1;
	
	

	/**
	 * Filled by threadFinishedListerner from the server reply and read only by refreshUi; it stays
	 * null until a reply with data arrives.
	 */
	protected Map<String, Object> stationInInfoMap;
	
	/**
	 * The most recently started request thread; each refresh replaces it with a new one.
	 */
	private TrainThread trainThread;	
	/**
	 * Both come from the host activity through FragmentInterface in
	 * getLindAndStationAndFacilities, so they must be set before any view is filled.
	 */
	private Station station;
	private Line line;
	private MainActivity mainActivity; 
	private List<Facility> allFacilities;
	/**
	 * Names of the line's start and end stations, used in the two direction headings built by
	 * initWidget.
	 */
	private String firstStationName;
	private String lastStationName;
	/**
	 * Container that initWidget clears and refills with one TextView per facility.
	 */
	private LinearLayout llStationDetail;
	//站点信息
	private TextView tvStationInfo;
	//温度
	private TextView tvTemperature;
	//湿度
	private TextView tvHumidity;
	//温度
	private String temperature;
	//湿度
	private String humidity;
	//到尽头站第一次列车时间
	private TextView tvFirstTrainToLast;
	/**
	 * Times after showFirstLast's fallback: a missing direction holds the text_no_info string, not
	 * null.
	 */
	private String firstTrainToLast;
	//到尽头站最后一次列车时间
	private TextView tvLastTrainToLast;
	private String lastTrainToLast;
	//到起始站第一次列车时间
	private TextView tvFirstTrainToFirst;
	private String firstTrainToFirst;
	//到到起始站最后一次列车时间
	private TextView tvLastTrainToFirst;
	private String lastTrainToFirst;
	//到终点方向第一次进线时间
	private TextView tvFirstInToLast;
	/**
	 * Entry times from the latest server reply; refreshUi sets them straight from the map, so a
	 * missing key leaves the field null.
	 */
	private String firstInToLast;
	//到终点方向第二次进线时间
	private TextView tvSecondInToLast;
	private String secondInToLast;
	//到起点方向第一次进线时间
	private TextView tvFirstInToFirst;
	private String firstInToFirst;
	//到起点方向第二次进线时间
	private TextView tvSecondInToFirst;
	private String secondInToFirst;
	//到尽头站方向首末班车标题
	private TextView tvFirstLastTrainToLast;
	//到起始站方向首末班车标题
	private TextView tvFirstLastTrainToFirst;
	/**
	 * One list per nearby-place type; each is the content of the tab with the matching id.
	 */
	private ListView listViewLife;
	private ListView listViewScenic;
	private ListView listViewShop;
	/**
	 * An adapter stays null when its database list is empty, and its ListView then has no rows.
	 */
	private Adapter adapterLife;
	private Adapter adapterScenic;
	private Adapter adapterShop;
	private TabHost tabHost;
	private LinearLayout layoutTabLife;
	private LinearLayout layoutTabScenic;
	private LinearLayout layoutTabShop;
	//Tab ID
	private static final String LIFE_TAB_ID = "lifeTab";
	private static final String SCENIC_TAB_ID = "scenicTab";
	private static final String SHOP_TAB_ID = "shopTab";
	
	private static final String TAG = StationFragment.class.getName(); 


	//回退按钮
	private ImageButton buttonBack;
	//标题
	private TextView title;
	//重新连接网络
	private ImageButton btReconnectNet;
	//刷新
	private ImageButton btRefresh;
	
	/**
	 * The Baidu map view needs onResume, onPause and onDestroy forwarded from this fragment's
	 * lifecycle, which the matching overrides do.
	 */
	private MapView mMapView;			
	private BaiduMap baiduMap;	
	
	//接口
	private FragmentInterface pageStartListener;

	
	/**
	 * UI提示
	 */
	private Handler handler = new Handler() {
		// Runs messages on the handler's looper, so the view updates requested by the worker
		// thread's listener run there rather than on the worker.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only when the reply has data; refreshUi then copies it into the entry-time
			// views.
			case MSG_REFRESH_UI:			
					Log.d(TAG, "[handleMessage] msg.what "+msg.what);
					refreshUi();
				break;
			// Sent after every finished request, even an empty one, so the refresh button is
			// always re-enabled.
			case MSG_BUTTON_SET:
					mainActivity.refreshButtonEnable(true);
				break;
			}
		}
	};	
	
	/**
	 * 任务处理结束
	 */
	TrainThread.onThreadFinishedListerner threadFinishedListerner = new TrainThread.onThreadFinishedListerner(){

		@Override
		public void afterThreadFinished(Object... objects) {
			Log.d(TAG, "[threadFinishedListerner]");	
			// An empty result means no data: the entry-time views keep the text_no_info
			// placeholders and only the button message below is sent.
			if(objects.length!=0){
				stationInInfoMap = (Map<String, Object> ) objects[0];
				handler.sendEmptyMessage(MSG_REFRESH_UI);
			}
			handler.sendEmptyMessage(MSG_BUTTON_SET);
		}
	};


	/**
	 * 按钮监听器
	 */
	OnClickListener btClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			Log.d(TAG, "[btClickListener]");	
			switch(v.getId()){
			// Resetting the entry times before the network check means a failed refresh shows
			// placeholders rather than the previous reply's times.
			case R.id.button_refresh:
				//初始化第一次，第二次进线时间
				initFirstSecondTime();
				// Offline: a toast is shown and no request is started.
				if(!TrainUtil.isNetworkConnected(mainActivity)){
					TrainUtil.showFailureToast(getActivity(), getString(R.string.toast_get_net));
					break;
				}
				askServerToGetStationInformation();
				break;
			}
		}
		
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            pageStartListener = (FragmentInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initWidget();
		mMapView.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_station, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLindAndStationAndFacilities();
		initWidget();
		showFirstLast();
		initMapView();
		Log.d(TAG, "[onActivityCreated] stationname"+station.getName());
		if(TrainUtil.isNetworkConnected(mainActivity)){
			askServerToGetStationInformation();			
		}
		initTab();
		initTabAdapter();
		initFirstSecondTime();
		
	}
	
	/**
	 * 初始化MapView
	 */
	private void initMapView(){
		// Sets up the map and centres it on the station: zoom controls are hidden, old overlays
		// cleared, one marker placed at the station's latitude and longitude, and the camera
		// animated to that point at zoom 14.
		Log.d(TAG, "[initMapView]");
		baiduMap = mMapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
		mMapView.removeViewAt(1);	
		int count = mMapView.getChildCount();
		// Only the first ZoomControls child is hidden; the loop stops there.
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				ZoomControls zoomControls = (ZoomControls) child;
				zoomControls.setVisibility(View.GONE);
				break;
			}
		}
		//构建一个BitmapDescriptor 对象
		BitmapDescriptorFactory bitmapDescriptorFactory = new BitmapDescriptorFactory();
		BitmapDescriptor bitmap = bitmapDescriptorFactory.fromResource(R.drawable.coordinate);
		Double lat = station.getLatitude();
		Double lng = station.getLongitude();
		//构建Marker图标
		LatLng ll = new LatLng(lat, lng);  
		OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);//定义Maker坐标点
		baiduMap.clear();//先清除图层
		baiduMap.addOverlay(option);//添加图层
		// My-location is off while the marker and camera move, then turned back on.
		baiduMap.setMyLocationEnabled(false);
		MapStatus mStatus = new MapStatus.Builder().target(ll).zoom(14).build();
		//定义MapStatusUpdate对象，
		MapStatusUpdate mUpdate = MapStatusUpdateFactory.newMapStatus(mStatus);
		//改变地图状态
		baiduMap.animateMapStatus(mUpdate);
		baiduMap.setMyLocationEnabled(true);
	}
	
	/**
	 * 显示头尾班车
	 */
	private void showFirstLast(){
		// Fills both directions' first and last train times from the station's FirstLast rows. The
		// line's start and end station ids decide the direction.
		Log.d(TAG, "[showFirstLast]");	
		 try {
			List<FirstLast> firstLastList = DataBaseUtil.getFirstLastByStationId(mainActivity, station.getId());
			for(FirstLast firstLast:firstLastList){
				 Long direcStationId = firstLast.getDirectionStationId();
				 // Example: line start id 10, end id 25; a row with direction 10 fills the ToFirst
				 // fields, a row with 25 fills the ToLast fields, and a row with any other id is
				 // skipped.
				 if(direcStationId.equals(line.getStartStationId())){
					 firstTrainToFirst = firstLast.getBeginning();
					 lastTrainToFirst = firstLast.getEndding();
				 }else if(direcStationId.equals(line.getEndStationId())){
					 firstTrainToLast = firstLast.getBeginning();
					 lastTrainToLast = firstLast.getEndding();
				 }
			}
			// A direction with no matching row shows the text_no_info string instead of null.
			String noInfo = getString(R.string.text_no_info);
			firstTrainToFirst = firstTrainToFirst==null?noInfo:firstTrainToFirst;
			lastTrainToFirst = lastTrainToFirst==null?noInfo:lastTrainToFirst;
			firstTrainToLast = firstTrainToLast==null?noInfo:firstTrainToLast;
			lastTrainToLast = lastTrainToLast==null?noInfo:lastTrainToLast;
			tvFirstTrainToLast.setText(firstTrainToLast);
			tvLastTrainToLast.setText(lastTrainToLast);
			tvFirstTrainToFirst.setText(firstTrainToFirst);
			tvLastTrainToFirst.setText(lastTrainToFirst);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 初始化第一第二次进线时间
	 */
	private void initFirstSecondTime(){
		// Puts the text_no_info placeholder in all four entry-time views; used on creation and
		// before each manual refresh.
		Log.d(TAG, "[initFirstSecondTime]");
		//初始化第一次，第二次进线时间
		tvFirstInToLast.setText(getString(R.string.text_no_info));
		tvSecondInToLast.setText(getString(R.string.text_no_info));
		tvFirstInToFirst.setText(getString(R.string.text_no_info));
		tvSecondInToFirst.setText(getString(R.string.text_no_info));
	}

	/**
	 * Adds one padded TextView per facility, its name and type separated by two spaces; with no
	 * facilities the container stays empty.
	 */
	private void initFacilityViews(){
		//没有设施时不处理
		if(allFacilities.size()==0){
			
		}else{
			for(Facility facility:allFacilities){
				String facilityName = facility.getName();
				String facilityType = facility.getType();
				//每个设施一行：名称和类型
				TextView tvFacility = new TextView(mainActivity);
				tvFacility.setPadding(8, 4, 8, 4);
				tvFacility.setText(facilityName+"  "+facilityType);
				llStationDetail.addView(tvFacility);
			}
		}
	}

	
	private void getLindAndStationAndFacilities(){
			// Reads station and line from the host, then looks up the line's end-station names and
			// this station's facilities. A SQLException is only printed, leaving those fields as
			// they were.
			Log.d(TAG, "[getLindAndStationAndFacilities]");	
		 station = pageStartListener.getStation();
		 
		 line = pageStartListener.getLine();
		 try {
			 firstStationName = DataBaseUtil.getStationById(getActivity(), line.getStartStationId()).getName();
			 lastStationName =  DataBaseUtil.getStationById(getActivity(), line.getEndStationId()).getName();
			 allFacilities = DataBaseUtil.getAllFacilityByStationId(getActivity(), station.getId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 任务处理线程
	 */
	private void askServerToGetStationInformation(){
		// Each call builds a new TrainThread keyed by this class name and the station number (not
		// the database id). The listener gets its result, and MainActivity starts it without a
		// progress dialog.
		Log.d(TAG, "[askServerToGetStationInformation]");	
		trainThread = new TrainThread(mainActivity);
		trainThread.setOnThreadFinishedListerner(threadFinishedListerner);
		trainThread.setParmToServer(StationFragment.class.getName(),station.getStationNumber());
		Log.d(TAG, "[askServerToGetStationInformation] stationId"+station.getId());	
		mainActivity.beginAskServerNoProgressDialog(trainThread);
		}
	

	private void initWidget(){
		// Looks the views up in the activity's hierarchy, so it only works once this fragment's
		// layout is attached; that is why it runs from onActivityCreated and onResume, not
		// onCreateView.
		Log.d(TAG, "[initWidget]");	
		//获取本地Button
		buttonBack = (ImageButton) getActivity().findViewById(R.id.button_back);
		//获取本地TextView
		title = (TextView) getActivity().findViewById(R.id.text_title);
		//获取Mainactivity
		mainActivity = (MainActivity) getActivity();	
		tvFirstTrainToLast = (TextView) getActivity().findViewById(R.id.tv_station_first_train_time_to_last);
		tvLastTrainToLast = (TextView) getActivity().findViewById(R.id.tv_station_last_train_time_to_last);
		tvFirstInToLast = (TextView) getActivity().findViewById(R.id.tv_station_first_in_time_to_last);
		tvSecondInToLast = (TextView) getActivity().findViewById(R.id.tv_station_second_in_time_to_last);
		tvFirstTrainToFirst = (TextView) getActivity().findViewById(R.id.tv_station_first_train_time_to_first);
		tvLastTrainToFirst = (TextView) getActivity().findViewById(R.id.tv_station_last_train_time_to_first);
		tvFirstInToFirst = (TextView) getActivity().findViewById(R.id.tv_station_first_in_time_to_first);
		tvSecondInToFirst = (TextView) getActivity().findViewById(R.id.tv_station_second_in_time_to_first);
		tvFirstLastTrainToLast = (TextView) getActivity().findViewById(R.id.tv_station_first_last_train_time_to_last);
		tvFirstLastTrainToFirst = (TextView) getActivity().findViewById(R.id.tv_station_first_last_train_time_to_first);
		// Tab indicator layouts are inflated fresh on each call, but initTab only adds tabs once,
		// from onActivityCreated.
		layoutTabLife = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_around_tab_life_title, null);
		layoutTabScenic = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_around_tab_scenic_title, null);
		layoutTabShop = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_around_tab_shop_title, null);
		listViewLife = (ListView) getActivity().findViewById(R.id.list_around_life);
		listViewScenic = (ListView) getActivity().findViewById(R.id.list_around_scenic);
		listViewShop = (ListView) getActivity().findViewById(R.id.list_around_shop);
		tabHost = (TabHost) mainActivity.findViewById(R.id.tab_host_around);
		tabHost.setOnTabChangedListener(tabChangeListener);
		//获取本地ImageButton
		btReconnectNet = (ImageButton) mainActivity.findViewById(R.id.bt_reconnect);
		//刷新
		btRefresh = (ImageButton) mainActivity.findViewById(R.id.button_refresh);
		//获取本地MapView
		mMapView = (MapView) getActivity().findViewById(R.id.bmapView);
		llStationDetail = (LinearLayout) getActivity().findViewById(R.id.ll_station_detail);
		//温度
		tvTemperature = (TextView) getActivity().findViewById(R.id.tv_temperature);
		//湿度
		tvHumidity = (TextView) getActivity().findViewById(R.id.tv_humidity);
		tvTemperature = (TextView) getActivity().findViewById(R.id.tv_temperature);
		tvHumidity = (TextView) getActivity().findViewById(R.id.tv_humidity);		
		tvStationInfo = (TextView) getActivity().findViewById(R.id.tv_station_info);
		// Clearing first keeps facility rows from being added again each time initWidget runs on
		// resume.
		llStationDetail.removeAllViewsInLayout();
		initFacilityViews();

		//到什么方向末班车只要设一次
		String direciton = getString(R.string.text_to_what_direction_first_last_train);
		tvFirstLastTrainToLast.setText(TrainUtil.formatText(direciton,lastStationName));
		tvFirstLastTrainToFirst.setText(TrainUtil.formatText(direciton,firstStationName));
		// Title, back button and refresh button are shown here and hidden again in onPause, since
		// they belong to the activity's shared title bar.
		title.setVisibility(View.VISIBLE);	
		buttonBack.setVisibility(View.VISIBLE);	
		//刷新
		btRefresh.setVisibility(View.VISIBLE);	
		//设置监听器
		btReconnectNet.setOnClickListener(btClickListener);
		btRefresh.setOnClickListener(btClickListener);
		title.setText(station.getName());
	}
	@Override
	public void onDestroy() {			
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onPause() {
		// Hides the title-bar widgets this fragment showed, so the next screen starts without
		// them; initWidget shows them again on resume.
		super.onPause();
		title.setVisibility(View.INVISIBLE);
		buttonBack.setVisibility(View.INVISIBLE);
		//刷新
		btRefresh.setVisibility(View.GONE);
		mMapView.onPause();
	}


	/**
	 * 刷新界面
	 */
	private void refreshUi(){
		// Copies the four entry times and the humidity and temperature values from the reply map;
		// every value is cast to String, and only the entry times are put on screen.
		Log.d(TAG, "[refreshUi]");
		firstInToLast = (String) stationInInfoMap.get("kmsfitl");
		secondInToLast = (String) stationInInfoMap.get("kmssitl");
		firstInToFirst = (String) stationInInfoMap.get("kmsfitf");
		secondInToFirst = (String) stationInInfoMap.get("kmssitf");
		humidity = (String) stationInInfoMap.get("humidity");
		temperature = (String) stationInInfoMap.get("temperature");
		tvFirstInToLast.setText(firstInToLast);
		tvSecondInToLast.setText(secondInToLast);
		tvFirstInToFirst.setText(firstInToFirst);
		tvSecondInToFirst.setText(secondInToFirst);
	}
	
	/**
	 * Tab切换监听器
	 */
	OnTabChangeListener tabChangeListener;
	{
		tabChangeListener = new OnTabChangeListener(){

			@Override
			public void onTabChanged(String tabId) {
				Log.d(TAG, "[onTabChanged] tabId:"+tabId);	
				// Every tab switch restyles all indicators so only the selected one is
				// highlighted.
				updateTab();
			}
			
		};
	}
	
	private void initTabAdapter(){
		// Loads nearby places for each of the three type strings that initTab also uses to order
		// the tabs, and attaches one adapter per type.
		Log.d(TAG, "[initTabAdapter]");
			try {
				List<Around> lifeList = DataBaseUtil.getAllAroundsByStationAndType(mainActivity, station.getId(), "周边生活");
				List<Around> scenicList = DataBaseUtil.getAllAroundsByStationAndType(mainActivity, station.getId(), "景点");
				List<Around> shopList = DataBaseUtil.getAllAroundsByStationAndType(mainActivity, station.getId(), "商铺");
				if(lifeList!=null && lifeList.size()>0){
					adapterLife = new Adapter(lifeList);
				}
				if(scenicList!=null && scenicList.size()>0){
					adapterScenic = new Adapter(scenicList);
				}
				if(shopList!=null && shopList.size()>0){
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
	 * 设置TabHost的tab
	 */
	private void updateTab() {
		// Each indicator is set to 40dp high; the current tab gets the tabdown drawable and all
		// others a white background.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			view.getLayoutParams().height = TrainUtil.dip2px(mainActivity, 40);
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundResource(R.drawable.tabdown);
			} else {
				view.setBackgroundResource(R.color.white);
			}
		}
	}
	
	/**
	 * 设置三个TabItem的样式和背景
	 */
	private void initTab(){

		// setup() must come before addTab, since this TabHost is found by id and not hosted by a
		// TabActivity.
		tabHost.setup();
		//设置tab顺序
		TabSpec specLife = tabHost.newTabSpec(LIFE_TAB_ID).setIndicator(layoutTabLife)
				.setContent(R.id.list_around_life);
		TabSpec specScenic = tabHost.newTabSpec(SCENIC_TAB_ID).setIndicator(layoutTabScenic)
				.setContent(R.id.list_around_scenic);
		TabSpec specShop = tabHost.newTabSpec(SHOP_TAB_ID).setIndicator(layoutTabShop)
				.setContent(R.id.list_around_shop);
		// Tab order comes from dictionary entries with order numbers "1", "2" and "3": the value
		// of each picks which spec is added in that position. Example: values 景点, 周边生活, 商铺 give
		// the order scenic, life, shop. A value matching none of the three adds no tab.
		Dictionary dicTabFirst = DataBaseUtil.getDictionaryByOrderNumber(mainActivity, "1");
		Dictionary dicTabSecond = DataBaseUtil.getDictionaryByOrderNumber(mainActivity, "2");
		Dictionary dicTabThird = DataBaseUtil.getDictionaryByOrderNumber(mainActivity, "3");
		String tabFirstType = dicTabFirst.getValue();
		String tabSecondType = dicTabSecond.getValue();
		String tabThirdType = dicTabThird.getValue();
		if(tabFirstType.equals("周边生活")){
			tabHost.addTab(specLife);
		}else if(tabFirstType.equals("景点")){
			tabHost.addTab(specScenic);		
		}else if(tabFirstType.equals("商铺")){
			tabHost.addTab(specShop);
		}
		if(tabSecondType.equals("周边生活")){
			tabHost.addTab(specLife);
		}else if(tabSecondType.equals("景点")){
			tabHost.addTab(specScenic);		
		}else if(tabSecondType.equals("商铺")){
			tabHost.addTab(specShop);
		}
		if(tabThirdType.equals("周边生活")){
			tabHost.addTab(specLife);
		}else if(tabThirdType.equals("景点")){
			tabHost.addTab(specScenic);		
		}else if(tabThirdType.equals("商铺")){
			tabHost.addTab(specShop);
		}
		// Styles the indicators once for the initial tab; later switches go through
		// tabChangeListener.
		updateTab();	
	}

	/**
	 * 列表项视图缓存
	 *
	 */
	private static class ViewHolder{
		/**
		 * Holds the four text views of one list row so a recycled row skips findViewById.
		 */
		TextView tvAroundName;
		TextView tvAroundStationName;
		TextView tvAroundOutName;
		TextView tvAroundAbout;
	}

	/**
	 * Read-only adapter over a list of Around items; every row is disabled, so rows cannot be
	 * selected or clicked.
	 */
	private class Adapter extends BaseAdapter{

		private List<?> list;
		private ViewGroup.LayoutParams layoutp;
		public Adapter(List<?> list){
				this.list = list;
			}
 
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
			Log.d(TAG, "[getView]");
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
		        convertView = LayoutInflater.from(mainActivity).inflate(R.layout.listitem_around, null);
				holder.tvAroundName = (TextView) convertView.findViewById(R.id.tv_around_name);
				holder.tvAroundStationName = (TextView) convertView.findViewById(R.id.tv_around_station_name);
				holder.tvAroundOutName = (TextView) convertView.findViewById(R.id.tv_around_out_name);
				holder.tvAroundAbout = (TextView) convertView.findViewById(R.id.tv_around_about);
		        convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Around around = (Around) list.get(position);		
			holder.tvAroundName.setText(around.getName());
			holder.tvAroundStationName.setText(DataBaseUtil.getStationById(mainActivity, around.getStationId()).getName());
			holder.tvAroundOutName.setText(around.getOut());
			holder.tvAroundAbout.setText(around.getAbout());
			return convertView;
		}
		
	}
}
