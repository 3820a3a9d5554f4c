/*
 * Previews a planned route by reading the PlanLine from the host, loading its station names and
 * station list from the database, and filling the activity's summary views. The first-train time
 * starts as a no-info text; when the network is up, a TrainThread fetches it, and its callback
 * stores the result and posts to the handler, which refreshes the views. getLineInfo must run
 * before initWidget and refreshUi, which read its fields. Taps open line detail or ticket buying,
 * refresh, or, while navigation runs, show a dialog to continue, replan or return to the map.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.PlanLine;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.model.Ticket;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.LocationUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.widget.TrainDialog;
import com.jalnerix.train.widget.TrainMapImage;

import java.sql.SQLException;
import java.util.List;

/*
 * 线路规划预览界面
 * 
 */
public class LinePreViewFragment extends Fragment {

	private FragmentInterface fragmentListener;
	protected static final String TAG = LinePreViewFragment.class.getName();
	private MainActivity mainActivity;
	private TextView title;
	private TextView tvTime, tvStationNum, tvDistance, tvPrice, tvFirstTime,
			tvStartName, tvEndName;
	private Button bt_continue_navi, bt_replan, bt_back_main;
	private Dialog dialog;
	private LinearLayout viewDialog;
	/**
	 * Route taken from the host in getLineInfo; its ids, kilometre, price and time are copied into
	 * the fields below.
	 */
	private PlanLine planLine;
	private String time;
	private Double price;
	private Integer kilometre;
	/*
	 * 返回键，刷新
	 */
	private ImageButton buttonBack, btRefresh;
	private LinearLayout layoutToLineDetail, layoutToBuyTicket;
	/**
	 * Text shown in tvFirstTime; reset to the no-info text by getLineInfo and replaced by the
	 * server reply.
	 */
	private String firstInTime;
	private TrainMapImage mapImage;
	private TrainThread trainThread;
	private List<Station> allStationsInPlanLine;
	private Long startStationId;
	private Long endStationId;
	private String startName;
	private String endName;
	private View viewBetweenButton;
	/**
	 * Codes for handler: MSG_REFRESH_UI after a reply with data, MSG_OVER_TIME after an empty one.
	 */
	protected static final int MSG_REFRESH_UI = 0;
	protected static final int MSG_OVER_TIME = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fragmentListener = (FragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_line_preview, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		initWidget();// 初始化控件
		// Redraws from the current fields, so a resume shows the first-train time already held
		// instead of fetching it again.
		refreshUi();
	}

	/**
	 * 获取线路信息
	 */
	private void getLineInfo() {
		// mainActivity is assigned here, before initWidget and refreshUi use it; a host that is
		// not MainActivity fails at this cast.
		mainActivity = (MainActivity) getActivity();
		try {
			planLine = fragmentListener.getPlanLine();

			startStationId = planLine.getStartStationId();
			endStationId = planLine.getEndStationId();
			startName = DataBaseUtil.getStationById(mainActivity,
					startStationId).getName();
			endName = DataBaseUtil.getStationById(mainActivity, endStationId)
					.getName();
			allStationsInPlanLine = DataBaseUtil.getAllStationByPlanLineId(
					mainActivity, planLine.getId());
			kilometre = planLine.getKilometre();
			price = planLine.getPrice();
			time = planLine.getTime();
			// The first-train time is not in the database, so it reads as no-info until the server
			// answers.
			firstInTime = getString(R.string.text_no_info);

		} catch (SQLException e) {
			// On a database error, fields assigned before the failing call keep their values and
			// the rest stay null for refreshUi to meet.
			e.printStackTrace();
		}
	}

	// 获取站点数，时间，价钱，公里数
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLineInfo();
		initWidget();
		refreshUi();// 通过数据库查询到的数据显示在界面上，首班车从服务器获取
		// Without a connection the fetch is skipped and the no-info text stays.
		if (TrainUtil.isNetworkConnected(mainActivity)) {
			askStationInTimeFromServer();
		}
	}

	/**
	 * 开启线程连服务器获取站点首班车时间
	 */
	private void askStationInTimeFromServer() {
		// A new TrainThread is built for each request, so each refresh runs its own query.
		trainThread = new TrainThread(mainActivity);
		trainThread.setOnThreadFinishedListerner(threadFinishedListerner);
		// 向服务器发送两站点id，查询首班车的时间
		String tag = LinePreViewFragment.class.getName();// 标志是从哪个页面发的请求
		trainThread.setParmToServer(tag, startStationId, endStationId);
		mainActivity.beginAskServerNoProgressDialog(trainThread);// 不显示进度条
	}

	/**
	 * 线程执行后的回调函数
	 */
	TrainThread.onThreadFinishedListerner threadFinishedListerner = new TrainThread.onThreadFinishedListerner() {

		@Override
		public void afterThreadFinished(Object... objects) {
			// A reply with data carries the first-train time as its first element.
			if (objects.length != 0) {
				firstInTime = (String) objects[0];
				handler.sendEmptyMessage(MSG_REFRESH_UI);

			} else {
				// An empty reply is treated as a timeout: the shown time stays and only the
				// refresh button is re-enabled.
				handler.sendEmptyMessage(MSG_OVER_TIME);
			}
		}
	};

	/**
	 * Views are changed only here, not in the thread callback; both message kinds re-enable the
	 * refresh button that a refresh tap disabled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_UI:
				Log.d(TAG, "[handleMessage] msg.what " + msg.what);
				mainActivity.refreshButtonEnable(true);
				refreshUi();
				break;
			case MSG_OVER_TIME:
				mainActivity.refreshButtonEnable(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化控件 隐藏标题
	 */
	private void initWidget() {
		// The dialog content is inflated on its own, and its three buttons are looked up in it
		// rather than in the activity.
		viewDialog = (LinearLayout) mainActivity.getLayoutInflater().inflate(
				R.layout.dialog_preview, null);// 获取加载弹出框

		title = (TextView) mainActivity.findViewById(R.id.text_title);
		layoutToLineDetail = (LinearLayout) mainActivity
				.findViewById(R.id.layout_to_linedetail);
		layoutToBuyTicket = (LinearLayout) mainActivity
				.findViewById(R.id.layout_to_buy_ticket);
		buttonBack = (ImageButton) mainActivity.findViewById(R.id.button_back);
		tvTime = (TextView) mainActivity.findViewById(R.id.tv_planline_time);
		tvStationNum = (TextView) mainActivity
				.findViewById(R.id.tv_planline_station_num);
		tvDistance = (TextView) mainActivity
				.findViewById(R.id.tv_planline_distance);
		tvPrice = (TextView) mainActivity.findViewById(R.id.tv_planline_price);
		tvFirstTime = (TextView) mainActivity
				.findViewById(R.id.tv_planline_first_time);
		tvStartName = (TextView) mainActivity
				.findViewById(R.id.tv_planline_startname);
		tvEndName = (TextView) mainActivity
				.findViewById(R.id.tv_planline_endname);
		bt_continue_navi = (Button) viewDialog
				.findViewById(R.id.bt_continue_navi);
		bt_replan = (Button) viewDialog.findViewById(R.id.bt_replan);
		bt_back_main = (Button) viewDialog.findViewById(R.id.bt_back_main);
		btRefresh = (ImageButton) mainActivity.findViewById(R.id.button_refresh);
		mapImage = (TrainMapImage) mainActivity.findViewById(R.id.image_map);
		viewBetweenButton = mainActivity.findViewById(R.id.view_between_button);

		/*
		 * 加载站台图时响应
		 */
		mapImage
				.setOnPlanLinePreViewStart(new TrainMapImage.onPlanLinePreViewStart() {

					@Override
					public List<Station> isPlanLinePreViewStart() {
						return allStationsInPlanLine;
					}
				});

		title.setVisibility(View.VISIBLE);
		buttonBack.setVisibility(View.VISIBLE);
		btRefresh.setVisibility(View.VISIBLE);

		title.setText(getString(R.string.text_line_preview));

		layoutToLineDetail.setOnClickListener(buttonListener);
		layoutToBuyTicket.setOnClickListener(buttonListener);
		btRefresh.setOnClickListener(buttonListener);
		bt_continue_navi.setOnClickListener(buttonListener);
		bt_replan.setOnClickListener(buttonListener);
		bt_back_main.setOnClickListener(buttonListener);

		/*
		 * 车票配置预留接口
		 */
		if ("public".equals("public")) {
			// The condition above always holds, so the ticket entry and the divider between the
			// two buttons are always hidden.
			layoutToBuyTicket.setVisibility(View.GONE);
			viewBetweenButton.setVisibility(View.GONE);
		}

	}

	/*
	 * 相应按钮
	 */
	View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_to_linedetail: // 是否正在规划中
				boolean isNaviStart = TrainUtil.getBooleanFromSp(mainActivity,
						"isnavistart");
				// While navigation is flagged in preferences and the host still holds route
				// stations, the dialog is shown instead of the detail screen; it is built once and
				// reused on later taps.
				if (isNaviStart
						&& fragmentListener.getAllStationsInPlanLine() != null) {
					if (dialog == null) {
						dialog = new TrainDialog(getActivity(), viewDialog);
						dialog.show();
					} else {
						dialog.show();
					}
					return;
				}
				fragmentListener
						.sendAllStationsToLineDetailFragment(allStationsInPlanLine);
				break;
			case R.id.layout_to_buy_ticket:// 判断有无已登陆
				String phoneNum = TrainUtil
						.getCurrentPhoneFromSP(mainActivity);
				// A null phone number from preferences means no user is logged in.
				if (phoneNum == null) {
					TrainUtil.showNoUserToast(mainActivity);
				} else {
					Ticket ticket = new Ticket();
					ticket.setStartStationId(startStationId);
					ticket.setEndStationId(endStationId);
					// intValue drops any fraction, so a price of 3.5 is stored on the ticket as 3.
					ticket.setTicketPrice(price.intValue());
					fragmentListener.sendTicketToTicketBuyFragment(ticket);
				}
				break;
			case R.id.button_refresh:
				if (TrainUtil.isNetworkConnected(mainActivity)) {
					// Stays disabled until the handler re-enables it after a reply, so another tap
					// cannot start a second request meanwhile.
					btRefresh.setEnabled(false);
					tvFirstTime.setText(getString(R.string.text_no_info));
					askStationInTimeFromServer();
				} else {
					TrainUtil.showNoNetToast(mainActivity);
				}

				break;
			case R.id.bt_continue_navi:// 继续
				// dialog is non-null here because these buttons live inside the dialog, which must
				// have been created and shown for them to be tapped.
				dialog.dismiss();
				mainActivity.switchFragment(new LineDetailFragment());
				TrainUtil.setCurrentStationId(mainActivity, Constants.NO_STATION_ID);
				break;
			case R.id.bt_replan:// 重新规划
				dialog.dismiss();
				fragmentListener
						.sendAllStationsToLineDetailFragment(allStationsInPlanLine);
				// After handing the stations to the detail screen, replanning stops location
				// updates and clears the navigation flag.
				LocationUtil.stopLocationListener(mainActivity);
				TrainUtil.setNaviState(mainActivity, false);
				break;
			case R.id.bt_back_main:// 返回主页
				dialog.dismiss();
				// The back stack is cleared first, so the map is shown as the only screen and
				// added without a stack entry.
				mainActivity.clearStack();
				mainActivity.switchFragmentNoStack(new MapFragment());// 返回原来地图
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更新界面
	 */
	private void refreshUi() {
		try {
			tvTime.setText(time + getString(R.string.text_minute));
			// The count leaves out the start station: a route list of 5 stations shows 4.
			tvStationNum.setText((allStationsInPlanLine.size() - 1)
					+ getString(R.string.text_station));

			// Any failure here, such as stations that never loaded, is only printed, and the
			// remaining fields are left unchanged.
			tvDistance.setText(kilometre + getString(R.string.text_kilo));
			tvPrice.setText(String.valueOf(price) + getString(R.string.text_yuan));

			tvStartName.setText(startName);
			tvEndName.setText(endName);
			tvFirstTime.setText(firstInTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		title.setVisibility(View.INVISIBLE);
		buttonBack.setVisibility(View.INVISIBLE);
		// The refresh button becomes GONE rather than INVISIBLE, so it takes no space on other
		// screens, while the title and back button only turn invisible.
		btRefresh.setVisibility(View.GONE);
	}

}
