/*
 * Test screen whose buttons fire calls into the app's utilities with fixed inputs. onCreate looks
 * up the text field and thirteen buttons and gives every button the one shared listener. That
 * listener dispatches on the view id to location-service control, a file rename, device
 * registration, picture download, an update check, a background data-update thread, or
 * DataBaseUtil reads and writes. Only the data-update path gets a timeout, through
 * stopThreadWhenOverTime.
 */
package com.jalnerix.train.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnerix.train.R;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.model.User;
import com.jalnerix.train.services.ServerUpdateDataService;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.HttpUtil;
import com.jalnerix.train.utils.LocationUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.utils.UpdateManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

public class TestActivity extends Activity {

	protected static final String TAG = TestActivity.class.getName();

	/**
	 * Same object as TestActivity.this; the listener uses both interchangeably as the Context for
	 * DataBaseUtil calls.
	 */
	private Context context = this;
	
	private EditText edit_text;
	private Button button_create_user;
	private Button buttonStartOff;
	private Button buttonGetAllPlanLineHis;
	private Button buttonGetShortName;
	private Button buttonGetLineByStartEndName;
	private Button btUpdateDb;
	private Button btUpdateApp;
	private Button btDownloadPic;
	private Button btUnZip;
	private Button btDeviceRegis;
	private Button button_rename;
	private Button buttonInOpen;
	private Button buttonInClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		edit_text = (EditText) findViewById(R.id.editText1);
		button_create_user = (Button) findViewById(R.id.button_create_user);
		buttonStartOff = (Button) findViewById(R.id.button_start_off);
		buttonGetAllPlanLineHis = (Button) findViewById(R.id.button_get_planlinehises);
		buttonGetShortName = (Button) findViewById(R.id.button_get_shortname);
		buttonGetLineByStartEndName = (Button) findViewById(R.id.button_get_planline_byname);
		btUpdateDb = (Button) findViewById(R.id.button_update_db);
		btUpdateApp = (Button) findViewById(R.id.button_update_app);
		btDownloadPic = (Button) findViewById(R.id.button_download_pic);
		btUnZip = (Button) findViewById(R.id.button_un_zip);
		btDeviceRegis = (Button) findViewById(R.id.button_devicere);
		button_rename = (Button) findViewById(R.id.button_rename);
		buttonInOpen = (Button) findViewById(R.id.button_in_locate_open);
		buttonInClose = (Button) findViewById(R.id.button_in_locate_close);

		button_create_user.setOnClickListener(listener);
		buttonStartOff.setOnClickListener(listener);
		buttonGetAllPlanLineHis.setOnClickListener(listener);
		buttonGetShortName.setOnClickListener(listener);
		buttonGetLineByStartEndName.setOnClickListener(listener);
		btUpdateDb.setOnClickListener(listener);
		btUpdateApp.setOnClickListener(listener);
		btDownloadPic.setOnClickListener(listener);
		btUnZip.setOnClickListener(listener);
		btDeviceRegis.setOnClickListener(listener);
		button_rename.setOnClickListener(listener);
		buttonInClose.setOnClickListener(listener);
		buttonInOpen.setOnClickListener(listener);
	}

	/**
	 * A field initializer, so it is built when the activity is constructed, before onCreate runs
	 * and attaches it, even though it is declared later in the source.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_in_locate_open:
				LocationUtil.startRoomLocateService(TestActivity.this);
				break;
			case R.id.button_in_locate_close:
				LocationUtil.stopRoomLocateService(TestActivity.this);
				break;
			case R.id.button_rename:
				// Both paths are the external storage root string with a suffix appended, so a
				// root of /sdcard gives /sdcard/oldtest and /sdcard/newtest.
				String old_test = Environment.getExternalStorageDirectory()
						.toString() + "/oldtest";
				String new_test = Environment.getExternalStorageDirectory()
						.toString() + "/newtest";
				TrainUtil.renameFile(new File(old_test), new File(new_test));
				break;
			case R.id.button_devicere:
				// Registration runs on its own thread, so the click handler returns at once; this
				// thread is neither tracked nor timed out.
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpUtil.deviceRegisterByRest(TestActivity.this,
								"dddd", "ddd");
					}
				}).start();
				break;
			case R.id.button_download_pic:
				HttpUtil.askServerToGetPic(TestActivity.this);
				break;
			case R.id.button_update_app:
				UpdateManager updateManager = new UpdateManager(
						TestActivity.this);
				updateManager.checkUpdateInfo();
				break;
			case R.id.button_update_db:
				// Passes the update service's fully qualified class name, the same text as
				// Constants.SERVICE_UPDATE_DATA.
				TrainThread trainThread = new TrainThread(TestActivity.this);
				trainThread
						.setParmToServer(ServerUpdateDataService.class
								.getName());
				// With no network the thread is never started and nothing is shown. When it does
				// start, the watchdog is scheduled right after so it can interrupt a run that
				// outlasts the timeout.
				if (TrainUtil.isNetworkConnected(TestActivity.this)) {
					trainThread.start();
					stopThreadWhenOverTime(trainThread);
				}
				break;
			case R.id.button_get_planline_byname:
				try {
					DataBaseUtil.getPlanLineByStartNameAndEndName(context, "体育馆站", "淮海东路站");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case R.id.button_get_planlinehises:
				DataBaseUtil.getAllPlanLineHistory(context);
				break;
			case R.id.button_create_user:
				User user = new User();
				user.setName(edit_text.getText().toString());
				DataBaseUtil.createOrUpdateUser(context, user);
				break;
			case R.id.button_start_off:
				// Resolves both fixed station names to ids first, then records a plan-line history
				// entry with start and end in that order; an SQLException at any step skips the
				// remaining ones.
				String startName = "体育馆站";
				String endName = "淮海东路站";
				Long startId;
				Long endId;
				try {
					startId = DataBaseUtil.getStationByName(
							TestActivity.this, startName).getId();
					endId = DataBaseUtil.getStationByName(
							TestActivity.this, endName).getId();
					DataBaseUtil.createOrUpdatePlanLineHis(context,
							startId, endId);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case R.id.button_get_shortname:
				try {
					// Only the first entry is logged, read through the two short-name keys; an
					// empty list makes get(0) throw IndexOutOfBoundsException, which this catch of
					// SQLException does not handle.
					ArrayList<Map<String, String>> nameList = DataBaseUtil
							.getAllStationShortName(context);
					Log.d(TAG, "[onclick] getshortname"
							+ nameList.get(0).get(Constants.KEY_MAP_SHORT_All)
							+ " "
							+ nameList.get(0).get(Constants.KEY_MAP_SHORT_STATIONNAME));
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * Must be called on a thread with a Looper, normally the UI thread, because new Handler()
	 * binds to the calling thread's looper. The check then runs on that thread after
	 * Constants.TIME_DIALOG_OVER_TIME, 13000 ms.
	 */
	public void stopThreadWhenOverTime(final TrainThread trainThread){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "[stopThreadWhenOverTime] interrupted?" + trainThread.isInterrupted());
				// Interrupting only sets the thread's flag, so the thread stops only if its own
				// code checks it. The isInterrupted test keeps a thread that was already
				// interrupted from being interrupted again and its dialog closed a second time.
				if(trainThread.isAlive() && !trainThread.isInterrupted()){
					trainThread.interrupt();
					TrainUtil.closeProgressDialog(TestActivity.this);
				}
			}
		}, Constants.TIME_DIALOG_OVER_TIME);
	}

}
