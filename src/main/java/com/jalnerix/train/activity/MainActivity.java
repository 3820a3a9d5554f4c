/*
 * Hosts the main screens in one container, behind a four-button radio bar. Tab buttons swap
 * fragments with a fade and no back-stack entry; deeper screens are pushed with slides and an
 * entry named by class. Through FragmentInterface the activity also acts as a handoff: a fragment
 * calls a send method, which stores an object in a field and pushes the next screen, and that
 * screen reads the object back through the matching getter. onCreate also starts background work:
 * an update check, push-id registration, the location service, a data sync thread and a picture
 * request. The refresh button and the reconnect bar reflect the state of server requests.
 */
package com.jalnerix.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalnerix.train.R;
import com.jalnerix.train.fragment.LineChooseFragment;
import com.jalnerix.train.fragment.LineDetailFragment;
import com.jalnerix.train.fragment.LineFragment;
import com.jalnerix.train.fragment.LinePreViewFragment;
import com.jalnerix.train.fragment.LineTimeFragment;
import com.jalnerix.train.fragment.MapFragment;
import com.jalnerix.train.fragment.NoticeFragment;
import com.jalnerix.train.fragment.PersonCenterFragment;
import com.jalnerix.train.fragment.StationFragment;
import com.jalnerix.train.fragment.TicketsBuyFragment;
import com.jalnerix.train.fragment.TicketsPayFragment;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.Line;
import com.jalnerix.train.model.PlanLine;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.model.Ticket;
import com.jalnerix.train.services.ServerUpdateDataService;
import com.jalnerix.train.utils.HttpUtil;
import com.jalnerix.train.utils.LocationUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.utils.UpdateManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements FragmentInterface {
	private static final String TAG = MainActivity.class.getName();
	private long exitTime;
	private RadioButton RbMain, RbNotice, RbPersonCenter, RbStation;
	private int rbId;
	private FragmentTransaction fTransaction;
	private FragmentManager fm;
	private RadioGroup radioGroup;
	private LinearLayout layoutReconnect;
	private Line line;
	private ImageButton btRefresh, buttonBack;
	private Station station;
	private List<PlanLine> planLines;
	private String iconPath;
	private PlanLine planLine;
	private List<Station> allStationsInPlanLine;
	private Ticket ticket;
	private boolean fromPlanLine;
	private Intent locationService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		// requestWindowFeature must come before setContentView. initActivity needs the radio group
		// and the transaction prepared by the two calls before it.
		super.onCreate(savedInstanceState);

		// LoginActivity.startMainActivity shows a progress dialog right before starting this
		// activity.
		TrainUtil.closeProgressDialog(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initWidget();
		initTransaction();
		initActivity();

		TrainUtil.addStartTimesToSp(this);
		UpdateManager updateManager = new UpdateManager(this);
		updateManager.checkUpdateInfo();

		checkJpushSend();

		LocationUtil.startLocationService(this);

		updataDB();
		getDeviceDpi();
	}

	private void updataDB() {
		Log.d(TAG, "[updataDB]");
		// The thread receives the update service's class name as its parameter and starts with no
		// network check or progress dialog; the picture request runs alongside it.
		TrainThread dataCheckThread = new TrainThread(this);
		dataCheckThread.setParmToServer(ServerUpdateDataService.class.getName());
		dataCheckThread.start();
		HttpUtil.askServerToGetPic(this);
	}

	private void getDeviceDpi() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Saves the default display's densityDpi through TrainUtil.
		TrainUtil.saveDpi(this, dm.densityDpi);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location service started in onCreate and clears the push-notification flag, so
		// a later launch opens the map.
		LocationUtil.stopLocationService(this);
		TrainUtil.setEnterFromJpushNotification(this, false);
	}

	private void checkJpushSend() {
		// Runs until registration has succeeded once. The flag is set only when the reply's msg
		// field equals "success" ignoring case, so any other reply or a JSONException leaves it
		// unset and the next onCreate tries again.
		if (!TrainUtil.getJpushCodeSendState(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String pushId = TrainUtil.getStringFromSp(
								MainActivity.this, "pushid");
						// Without a stored push id there is nothing to register.
						if (pushId == null || pushId.length() == 0) {
							return;
						}
						String isDeviceRegisterSuccess = HttpUtil
								.deviceRegisterByRest(MainActivity.this,
										TrainUtil.getImei(MainActivity.this),
										pushId);
						Log.d(TAG, "[checkJpushSend]  isDeviceRegisterSuccess"
								+ isDeviceRegisterSuccess);
						JSONObject jsonObject = new JSONObject(
								isDeviceRegisterSuccess);
						if (jsonObject.getString("msg").equalsIgnoreCase(
								"success")) {
							TrainUtil.setJpushCodeSendSuccess(MainActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void initActivity() {
		// radioGroup.check only moves the checked mark, so the notice fragment is switched in
		// separately. The flag is cleared so that it applies to this one launch.
		if (TrainUtil.isFromJpushNotification(this)) {
			switchFragmentNoStack(new NoticeFragment());
			jusifyRadioButton(R.id.rb_notice);
			TrainUtil.setEnterFromJpushNotification(this, false);
		} else {
			// The map is committed without a back-stack entry, so the entry count stays at zero
			// while it shows.
			fTransaction.replace(R.id.fragment_main, new MapFragment())
					.commit();
		}
	}

	private void initWidget() {
		RbMain = (RadioButton) this.findViewById(R.id.rb_main);
		RbNotice = (RadioButton) this.findViewById(R.id.rb_notice);
		RbPersonCenter = (RadioButton) this
				.findViewById(R.id.rb_person_center);
		RbStation = (RadioButton) this.findViewById(R.id.rb_line);
		buttonBack = (ImageButton) this.findViewById(R.id.button_back);
		radioGroup = (RadioGroup) this.findViewById(R.id.rg);
		layoutReconnect = (LinearLayout) this
				.findViewById(R.id.linearlay_no_net);
		btRefresh = (ImageButton) this.findViewById(R.id.button_refresh);

		RbMain.setOnClickListener(buttOnClickListener);
		RbNotice.setOnClickListener(buttOnClickListener);
		RbPersonCenter.setOnClickListener(buttOnClickListener);
		RbStation.setOnClickListener(buttOnClickListener);
		buttonBack.setOnClickListener(buttOnClickListener);

		rbId = R.id.rb_main;
	}

	/**
	 * Tab buttons replace the container without a back-stack entry. The back button pops one entry
	 * and hides the reconnect bar.
	 */
	View.OnClickListener buttOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_main:
				rbId = v.getId();
				switchFragmentNoStack(new MapFragment());
				break;
			case R.id.rb_line:
				rbId = v.getId();
				switchFragmentNoStack(new LineFragment());
				break;
			case R.id.rb_notice:
				rbId = v.getId();
				switchFragmentNoStack(new NoticeFragment());
				break;
			case R.id.rb_person_center:
				rbId = v.getId();
				switchFragmentNoStack(new PersonCenterFragment());
				break;
			case R.id.button_back:
				popBackStack(null);
				showReconnectView(false);
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if ("test".equals("public")) {
			getMenuInflater().inflate(R.menu.main_test, menu);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than action_settings does nothing here, and the result always comes from
		// super.
		int id = item.getItemId();

		if (R.id.action_settings == id) {
			startActivity(new Intent(this, TestActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pushes a deeper screen with slide animations and a back-stack entry named by its class,
	 * which popBackStack(className) can later return to.
	 */
	public void switchFragment(Fragment toFragment) {
		initTransactionLeftRight();
		fTransaction.replace(R.id.fragment_main, toFragment)
				.addToBackStack(toFragment.getClass().getName()).commit();
	}

	public void switchFragmentNoStack(Fragment toFragment) {
		initTransaction();
		fTransaction.replace(R.id.fragment_main, toFragment).commit();
	}

	/**
	 * Used for tab switches with fade animations. A new transaction is begun on every call because
	 * a committed one cannot be reused; the call also sets fm, which the pop and exit methods use.
	 */
	private void initTransaction() {
		fm = getSupportFragmentManager();
		fTransaction = fm.beginTransaction();
		fTransaction.setCustomAnimations(R.anim.alpha_0_to_1,
				R.anim.alpha_1_to_0, R.anim.alpha_0_to_1, R.anim.alpha_1_to_0);
	}

	private void initTransactionLeftRight() {
		fm = getSupportFragmentManager();
		fTransaction = fm.beginTransaction();
		fTransaction.setCustomAnimations(R.anim.fg_in_from_right,
				R.anim.fg_out_to_left, R.anim.fg_in_from_left,
				R.anim.fg_out_to_right);
	}

	public void popBackStack(String className) {
		if (className == null) {
			fm.popBackStack();
		} else {
			fm.popBackStack(className, 0);
		}
	}

	public void jusifyRadioButton(int btId) {
		// Changes only the checked mark; it does not switch the fragment or update rbId.
		radioGroup.check(btId);
	}

	// 清空整个回退栈
	public void clearStack() {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving the last fragment
		// that was committed without a back-stack entry.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public void startLoginActivity() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	public void radioGroupVisiable(boolean show) {
		if (show) {
			radioGroup.setVisibility(LinearLayout.VISIBLE);
		} else {
			radioGroup.setVisibility(LinearLayout.GONE);
		}
	}

	public void showReconnectView(boolean show) {
		if (show) {
			layoutReconnect.setVisibility(LinearLayout.VISIBLE);
		} else {
			// INVISIBLE keeps the bar's layout space, whereas radioGroupVisiable uses GONE, which
			// frees it.
			layoutReconnect.setVisibility(LinearLayout.INVISIBLE);
		}
	}

	public void beginAskServer(TrainThread trainThread) {
		Log.d(TAG, "[beginAskServer]");
		// Any refresh rotation is stopped first. With a network, the refresh button is disabled
		// and the thread runs behind a progress dialog. Without one, the thread is never started,
		// the button is re-enabled and the reconnect bar is shown. Unlike LoginActivity, no
		// timeout is scheduled.
		refreshButtonRoate(false);
		if (TrainUtil.isNetworkConnected(this)) 
		{
			refreshButtonEnable(false);
			TrainUtil.showProgressDialog(this);
			trainThread.start();
		} 
		else 
		{
			refreshButtonEnable(true);
			showReconnectView(true);
		}
	}

	/**
	 * 不显示进度框，改为旋转刷新按钮
	 */
	public void beginAskServerNoProgressDialog(TrainThread trainThread) {
		Log.d(TAG, "[beginAskServer]");
		refreshButtonRoate(false);
		// The rotating refresh button takes the place of the dialog. The stored count is
		// incremented and read back, so each started thread carries the newest number. Without a
		// network nothing starts, no reconnect bar appears and the button's enabled state is left
		// as it was.
		if (TrainUtil.isNetworkConnected(this)) {
			refreshButtonRoate(true);
			refreshButtonEnable(false);
			TrainUtil.addRefreshButtonNum(this);
			Long refreshBtNum = TrainUtil.getRefreshButtonNum(this);
			trainThread.setRefreshButtonNum(refreshBtNum);
			trainThread.start();
		}
	}

	// 在栈底时退出程序
	@Override
	public void onBackPressed() {
		// The reconnect bar is hidden on every back press, whether the press pops an entry or
		// leads to exit().
		showReconnectView(false);
		if (fm.getBackStackEntryCount() == 0) {
			exit();
		} else {
			fm.popBackStack();
		}
	}

	private void exit() {
		// exitTime starts at 0, so the first press always shows the toast. A second press within
		// 2000 ms finishes the activity; a later press only shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	public void refreshButtonEnable(Boolean enable) {
		btRefresh.setEnabled(enable);
	}

	public void refreshButtonRoate(Boolean roate) {
		// Rotation also requires a network, so a call with true while offline clears the animation
		// just as false does.
		if (roate && TrainUtil.isNetworkConnected(this)) {
			btRefresh.setAnimation(TrainUtil.getRoateAnim(this));
			btRefresh.startAnimation(TrainUtil.getRoateAnim(this));
		} else {
			btRefresh.setAnimation(null);
		}
	}

	/**
	 * Each send method below stores its value and most push the next screen. A stored value stays
	 * until it is replaced, so a getter returns the last value sent even after its screen has been
	 * popped.
	 */
	@Override
	public void sendPlanLineToLineChooseFragment(List<PlanLine> planLines) {
		this.planLines = planLines;
		switchFragment(new LineChooseFragment());
	}

	@Override
	public List<PlanLine> getPlanLines() {
		Log.d(TAG, "[getPlanLine]");
		return planLines;
	}

	@Override
	public void sendLineToLineTimeFragment(Line line) {
		Log.d(TAG, "[sendLineToNextFragment]");
		this.line = line;
		switchFragment(new LineTimeFragment());
	}

	@Override
	public Line getLine() {
		Log.d(TAG, "[getLine]");
		return line;
	}

	@Override
	public void sendStationToStationFragment(Station station, Line line) {
		// station must be non-null here because its name is logged. A null line keeps the one
		// stored earlier, so the station screen still sees the last line sent.
		Log.d(TAG, "[sendStationToStationFragment] stationname"
				+ station.getName());
		if (line != null) {
			this.line = line;
		}
		this.station = station;
		switchFragment(new StationFragment());
	}

	@Override
	public Station getStation() {
		Log.d(TAG, "[getStation]");
		return station;
	}

	@Override
	public void sendPlanLineToLinePreViewFragment(PlanLine planLine) {
		this.planLine = planLine;
		switchFragment(new LinePreViewFragment());
	}

	@Override
	public PlanLine getPlanLine() {
		return planLine;
	}

	@Override
	public void sendAllStationsToLineDetailFragment(
			List<Station> allStationsInPlanLine) {
		this.allStationsInPlanLine = allStationsInPlanLine;
		switchFragment(new LineDetailFragment());

	}

	@Override
	public List<Station> getAllStationsInPlanLine() {
		return allStationsInPlanLine;
	}

	@Override
	public void sendIconPathToPersonCenterFragment(String iconPath) {
		// Only stores the path; no fragment is switched.
		this.iconPath = iconPath;

	}

	@Override
	public String getIconPath() {
		return iconPath;
	}

	@Override
	public void sendTicketToTicketPayFragment(Ticket ticket, boolean fromPlanLine) {
		this.ticket = ticket;
		// Only this method sets fromPlanLine. sendTicketToTicketBuyFragment and
		// clearTicketFromPlanLine replace or clear the ticket but leave this flag unchanged.
		this.fromPlanLine = fromPlanLine;
		switchFragment(new TicketsPayFragment());
	}

	@Override
	public Ticket getTicket() {
		return this.ticket;
	}

	@Override
	public void sendTicketToTicketBuyFragment(Ticket ticket) {
		this.ticket = ticket;
		switchFragment(new TicketsBuyFragment());
	}

	@Override
	public void clearTicketFromPlanLine() {
		this.ticket = null;
	}

	@Override
	public boolean isTicketFromPlanLine() {
		return fromPlanLine;
	}
}
