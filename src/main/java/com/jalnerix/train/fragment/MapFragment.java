/*
 * Runs the station map screen: it binds the activity's map image, start/end text fields and
 * buttons, and reacts to station taps and location results. Tapping stations on the map fills the
 * start or end field, and once both hold different names it looks up plan lines in the database,
 * saves the start/end pair to history and hands the lines to the host through FragmentInterface.
 * Location results arrive through LocationUtil and are kept in nearStation, which the map image
 * reads and clears through onNearStationGet after each invalidate. initWidget runs from both
 * onActivityCreated and onResume and clears both fields each time, and onPause hides the start/end
 * row and radio group that initWidget shows.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.Line;
import com.jalnerix.train.model.PlanLine;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.LocationUtil;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.widget.TrainDialog;
import com.jalnerix.train.widget.TrainMapImage;

import java.sql.SQLException;
import java.util.List;

public class MapFragment extends Fragment {

	protected static final int START_ROOM_SERVICE = 0;
	private static final String TAG = MapFragment.class.getName();
	
	private TextView tvStart, tvEnd;
	private TrainMapImage trainMapImage;
	private FrameLayout tableRowStartEnd;
	private RadioGroup radioGroup;
	private ImageButton btLocate, btToNavi;
	private Button bt_open_gps_y, bt_open_gps_n;
	private MainActivity mainActivity;
	private FragmentInterface fragmentInterface;
	private View viewOpenGps;
	private TrainDialog gpsDialog;
	/**
	 * Holds one located station for the map image; the location listener sets it and
	 * onNearStationGet clears it when read, so each result is handed over at most once.
	 */
	protected Station nearStation;
	
	  @Override
	  public void onAttach(Activity activity) {
	    super.onAttach(activity);

	    // This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception
	    try {
	    	// The cast is the only check of the host, so a host that does not implement
	    	// FragmentInterface fails here at attach rather than at its first callback.
	    	fragmentInterface = (FragmentInterface) activity;
	    } catch (ClassCastException e) {
	      throw new ClassCastException(activity.toString()
	          + " must implement OnArticleSelectedListener");
	    }
	  }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
	public void onResume() {
		super.onResume();
		initWidget();
	}

    private roomGpsReciver receiver;
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<Station> allStationsInPlanLine = fragmentInterface.getAllStationsInPlanLine();
        // initWidget must run before the preference read below, because it is what assigns
        // mainActivity.
        initWidget();
        
        //如果是导航状态，显示到导航按钮。否则隐藏。
		boolean isNaviStart = TrainUtil.getBooleanFromSp(mainActivity, "isnavistart");
        // The go-to-navigation button needs both the saved flag and a non-null station list;
        // otherwise the saved navigation state is reset to false, so a flag left behind with no
        // stations does not carry over.
        if (isNaviStart && allStationsInPlanLine != null) {
			btToNavi.setVisibility(View.VISIBLE);
		} else {
			btToNavi.setVisibility(View.INVISIBLE);
			TrainUtil.setNaviState(mainActivity, false);
		}

		if("fuxin".equals("public")){
			receiver = new roomGpsReciver();
			IntentFilter filter = new IntentFilter("com.newtou.train.getposfromap");
			mainActivity.registerReceiver(receiver, filter);
		}
    }
    
    /**
     * Finds its views in the activity's layout, not in the fragment's inflated view, and
     * re-registers every listener on each call, since it runs on both onActivityCreated and
     * onResume.
     */
    private void initWidget() {
    	mainActivity = (MainActivity) getActivity();
    	
    	//初始化GPS dialog 
        viewOpenGps = mainActivity.getLayoutInflater().inflate(R.layout.dialog_line_detail, null);	
        bt_open_gps_y = (Button) viewOpenGps.findViewById(R.id.bt_open_gps_y);
        bt_open_gps_n = (Button) viewOpenGps.findViewById(R.id.bt_open_gps_n);
        
        btLocate = (ImageButton) mainActivity.findViewById(R.id.bt_loacate);
        btToNavi = (ImageButton) mainActivity.findViewById(R.id.bt_to_navi);
    	tvStart = (TextView) getActivity().findViewById(R.id.tv_startstation);
        tvEnd = (TextView) getActivity().findViewById(R.id.tv_endstation);
        radioGroup = (RadioGroup) getActivity().findViewById(R.id.rg);
        tableRowStartEnd =(FrameLayout) getActivity().findViewById(R.id.tablerow_start_end);
        trainMapImage = (TrainMapImage) getActivity().findViewById(R.id.image_map);
        
        tableRowStartEnd.setOnClickListener(buttonListener);
        btLocate.setOnClickListener(buttonListener);
        btToNavi.setOnClickListener(buttonListener);
        bt_open_gps_y.setOnClickListener(buttonListener);
        bt_open_gps_n.setOnClickListener(buttonListener);
        
        tableRowStartEnd.setVisibility(View.VISIBLE);
        mainActivity.radioGroupVisiable(true);
    	trainMapImage.setOnStationDetailClick(onStationDetailClick);
    	trainMapImage.setOnStartOrEndClick(onStartOrEndClick);
    	trainMapImage.setOnPlanLinePreViewStart(onLinePreViewStart);
    	trainMapImage.setOnNearStationGet(onNearStationGet);
    	
    	// Location results come back through nearStationGetListener, registered on the
    	// LocationUtil instance.
    	LocationUtil.getInstance(mainActivity).setOnNearStationGetListener(nearStationGetListener);
    	
    	// Clearing both fields means any return to this screen starts with no start or end station
    	// chosen.
    	tvStart.setText("");
    	tvEnd.setText("");
    }

	/**
	 * Shared by five views and dispatched on the clicked view's id.
	 */
	View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tablerow_start_end:
				mainActivity.switchFragment(new LinePlanFragment());
				break;

			case R.id.bt_loacate:
				// Locating needs a network connection or GPS; the manual-locate flag is set first
				// so that the result listener redraws the map even during navigation.
				if (TrainUtil.isNetworkConnected(mainActivity) || LocationUtil.isOPenGPS(mainActivity)) {
					TrainUtil.setMannualLocate(mainActivity, true );

					if("fuxin".equals("public")) {
						LocationUtil.startRoomLocateService(mainActivity);
					}else{
						LocationUtil.startLocationListener(mainActivity);
					}
				} else {
					showOpenGpsDialog();
				}
				break;
				
			case R.id.bt_to_navi:
				// The current station is reset to NO_STATION_ID before the line detail screen is
				// opened.
				TrainUtil.setCurrentStationId(mainActivity, Constants.NO_STATION_ID);
				if("fuxin".equals("public"))
				{
					LocationUtil.startRoomLocateService(mainActivity);
				}
				mainActivity.switchFragment(new LineDetailFragment());
				break;
			case R.id.bt_open_gps_y:
				// Opens the system location settings screen and then closes the GPS prompt.
				Intent intent = new Intent();
				intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainActivity.startActivity(intent);
				
				gpsDialog.dismiss();
				break;
			case R.id.bt_open_gps_n:
				gpsDialog.dismiss();
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if("fuxin".equals("public")) {
			mainActivity.unregisterReceiver(receiver);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Hides the start/end row and radio group that initWidget makes visible on resume.
		tableRowStartEnd.setVisibility(View.INVISIBLE);
		mainActivity.radioGroupVisiable(false);
	}

	TrainMapImage.onImageNearStationGet onNearStationGet = new TrainMapImage.onImageNearStationGet() {
		
		@Override
		public Station getNearStation() {
			// Returns the pending station and nulls it, so a second read before the next location
			// result gets null.
			Station returnStation = nearStation;
			nearStation = null;
			return returnStation;
		}
	};
	LocationUtil.onNearStationRefreshUiListener nearStationGetListener = new LocationUtil.onNearStationRefreshUiListener() {
		
		@Override
		public void getNearStationForRefreshUi(Station station, String location) {
			// Outside navigation every result is stored, drawn, and location updates are stopped,
			// so a locate is a one-shot request. During navigation the map is redrawn only if the
			// manual-locate flag is set. The flag is cleared in both cases, so later automatic
			// updates during navigation leave the map unchanged.
			if (!TrainUtil.isNaviStart(mainActivity)) {
				nearStation = station;
				trainMapImage.invalidate();
				Log.d(TAG, "[getNearStation] out navy");
				LocationUtil.stopLocationListener(mainActivity);
			} else {
				//手动定位才刷新地图界面
				if(TrainUtil.getBooleanFromSp(mainActivity, "ismannuallocate")) {
					nearStation = station;
					trainMapImage.invalidate();
					Log.d(TAG, "[getNearStation] in navy");
				} 
			}
			TrainUtil.setMannualLocate(mainActivity, false );
		}
	};
	
	TrainMapImage.onPlanLinePreViewStart onLinePreViewStart = new TrainMapImage.onPlanLinePreViewStart() {
		@Override
		public List<Station> isPlanLinePreViewStart() {
			return null;
		}
	};

	TrainMapImage.onStartOrEndClick onStartOrEndClick = new TrainMapImage.onStartOrEndClick() {
		
		@Override
		public void setStartOrEnd(Station station, int type) {
			// A type matching neither constant changes no field but still runs the check below on
			// the current texts.
			if (type == Constants.TYPE_START) {
				tvStart.setText(station.getName());
			}
			if (type == Constants.TYPE_END) {
				tvEnd.setText(station.getName());
			}
			
			String startStationName = tvStart.getText().toString();
			String endStationName = tvEnd.getText().toString();
			
			// Nothing happens until both fields have text; choosing the same station twice only
			// shows a toast.
			if (startStationName.length() == 0 || endStationName.length() == 0) {
				// 任意一个文本框为空
			} else if (startStationName.equals(endStationName)) {
				TrainUtil.showCustomToast(mainActivity, 
						mainActivity.getString(R.string.toast_startStion_equals_endStation));
			} else {
				List<PlanLine> planLines;
				try {
					// Plan lines are found by station name; history is written only when at least
					// one line exists, and a SQLException is only printed, leaving the fields as
					// they are.
					planLines = DataBaseUtil.getPlanLineByStartNameAndEndName(mainActivity, startStationName, endStationName);
					if(planLines != null && planLines.size() > 0) {

						// 查询起止站点ID
						Long startId = DataBaseUtil.getStationByName(mainActivity, startStationName).getId();
						Long endId = DataBaseUtil.getStationByName(mainActivity, endStationName).getId();
						
						//将线路计划添加到数据库
						DataBaseUtil.createOrUpdatePlanLineHis(mainActivity, startId, endId);
						fragmentInterface.sendPlanLineToLineChooseFragment(planLines);
					} else {
						Log.e(TAG, "未找到相关线路");
					}  
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	};

	TrainMapImage.onStationDetailClick onStationDetailClick = new TrainMapImage.onStationDetailClick() {

		@Override
		public void showStationDetail(Station station, Line line) {
			mainActivity.sendStationToStationFragment(station, line);
		}
	};
	
	private void showOpenGpsDialog() {
		// Only prompts when GPS is off; the dialog is built once on first use, and because that
		// first show makes isShowing true, the second check does not show it again.
		if(!LocationUtil.isOPenGPS(mainActivity)) {
			if(gpsDialog == null) {
				gpsDialog = new TrainDialog(mainActivity, viewOpenGps);
				gpsDialog.show();
			}
			if (!gpsDialog.isShowing()) {
				gpsDialog.show();
			}
		}
	}

	/**
	 * On any received broadcast it redraws the map and clears the manual-locate flag, as the
	 * location listener does.
	 */
	class roomGpsReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			trainMapImage.invalidate();
			TrainUtil.setMannualLocate(mainActivity, false );
		}
	}
}
