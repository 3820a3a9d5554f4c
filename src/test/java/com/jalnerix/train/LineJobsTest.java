/*
 * Robolectric tests of MainActivity's line, timetable, route planning and navigation screens,
 * driven through clicks, typed text and list item clicks. setUp boots the TrainServer, sets its
 * clock to 08:01 today, clears the remembered timetable tab, and launches MainActivity together
 * with the LocationService it asks to start, so location readings given through TestHost reach the
 * app. Every interaction helper idles the main looper afterwards so queued work has run before the
 * next assertion, while waits on server replies use TestHost.waitUntil. Two shadows replace
 * Robolectric's TabHost shadow so that Android's own tab logic runs.
 */
package com.jalnerix.train;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.fragment.MapFragment;
import com.jalnerix.train.fragment.StationFragment;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.services.LocationService;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.widget.TrainMapImage;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import standin.server.TrainServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { LineJobsTest.RealTabHost.class, LineJobsTest.RealTabSpec.class })
public class LineJobsTest {

	/** Robolectric's own TabHost shadow fakes tabs (addTab selects no tab); these let Android's TabHost run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Shadows with no methods of their own, so every TabHost and TabSpec call runs Android's real
	// code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private TrainServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = TestHost.boot();
		// The timetable expectations below are worked out from this 08:01 clock.
		server.clock = TestHost.today(8, 1);
		// a fresh process: no remembered timetable tab
		Constants.LINETIME_RESUME = false;
		start();
	}

	/** Launches MainActivity and runs the service it starts, as the device would. */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		Intent service;
		// Takes queued service starts off the queue until LocationService's, dropping the others;
		// if none is LocationService, the queue runs dry and the loop throws on null.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(LocationService.class.getName()));
		// Robolectric only records service starts, so the service is created here from the queued
		// intent.
		Robolectric.buildService(LocationService.class, service).create();
		ShadowLooper.idleMainLooper();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row the list's adapter shows at a position. */
	private View row(int listId, int position) {
		ListView list = (ListView) view(listId);
		// getView with no convertView builds a fresh row from the adapter's current data, even if
		// the ListView has not laid out its children.
		return list.getAdapter().getView(position, null, list);
	}

	private void clickRow(int listId, int position) {
		// performItemClick goes through the ListView's item-click listener, as a tap would.
		shadowOf((ListView) view(listId)).performItemClick(position);
		ShadowLooper.idleMainLooper();
	}

	private void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	private void click(int id) {
		click(view(id));
	}

	private void type(int id, String text) {
		// Focus moves to the field before its text changes, as when the user types into it.
		view(id).requestFocus();
		((EditText) view(id)).setText(text);
		ShadowLooper.idleMainLooper();
	}

	private void back(int times) {
		for (int i = 0; i < times; i++) {
			main.onBackPressed();
			ShadowLooper.idleMainLooper();
		}
	}

	private void waitRefreshed() throws Exception {
		// Counts the screen as refreshed once button_refresh is enabled again.
		TestHost.waitUntil(() -> view(R.id.button_refresh).isEnabled());
	}

	/** Types a station into the open TrainInputDialog and confirms it. */
	private void pick(String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText_input)).setText(name);
		click(d.findViewById(R.id.button_input_ok));
	}

	private void plan(String start, String end) {
		type(R.id.editText_start, start);
		type(R.id.editText_end, end);
		click(R.id.button_start_off);
	}

	private void openPreview(String start, String end) {
		// Opens planning, plans the route and taps the first proposed plan, which leads to the
		// preview screen.
		click(R.id.tablerow_start_end);
		plan(start, end);
		clickRow(R.id.list_line_choose, 0);
	}

	private void openLine() throws Exception {
		click(R.id.rb_line);
		clickRow(R.id.list_line, 0);
		waitRefreshed();
	}

	/** A location fix a little off the station. */
	private void fixAt(long stationId) {
		Station s = DataBaseUtil.getStationById(main, stationId);
		// 0.0005 degrees is about 55 m north and, near latitude 33.6, about 46 m east of the
		// station.
		TestHost.fix(s.getLatitude() + 0.0005, s.getLongitude() + 0.0005);
	}

	private static LocationManager locationManager() {
		return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
	}

	private void appInFront() {
		// ActivityManager reports MainActivity as the top task; without this, the near-end warning
		// comes as a notification instead of a dialog.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(main, MainActivity.class);
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void linesListShowsEndsAndOpensTimetable() throws Exception {
		click(R.id.rb_line);
		View line = row(R.id.list_line, 0);
		assertEquals("有轨电车1号线", text(line, R.id.text_line_whole_number));
		assertEquals("体育馆站", text(line, R.id.text_line_whole_first_station));
		assertEquals("淮安南站", text(line, R.id.text_line_whole_last_station));
		clickRow(R.id.list_line, 0);
		assertEquals("有轨电车1号线", text(R.id.text_title));
		TabHost tabs = (TabHost) view(R.id.tab_host_line_detail_time);
		// One tab per direction, each titled by the terminal its trains run toward.
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertEquals("开往淮安南站方向", text(tabs.getTabWidget().getChildTabViewAt(0), android.R.id.title));
		assertEquals("开往体育馆站方向", text(tabs.getTabWidget().getChildTabViewAt(1), android.R.id.title));
	}

	@Test
	public void timetableShowsLiveOrFirstLastTimesAndOpensStation() throws Exception {
		openLine();
		// 08:01, trains every 10 min from 06:30, 3 min between stations
		View live = row(R.id.list_line_detail_to_last, 1);
		assertEquals("淮海东路站", text(live, R.id.text_line_detail_station_name));
		assertEquals("2分钟", text(live, R.id.text_line_detail_second_item));
		assertEquals("1站", text(live, R.id.text_line_detail_second_item_second_line));
		assertEquals("12分钟", text(live, R.id.text_line_detail_third_item));
		assertEquals("未发车", text(live, R.id.text_line_detail_third_item_second_line));

		click(R.id.button_switch_last_in_time);
		waitRefreshed();
		assertEquals("实时到站", text(R.id.button_switch_last_in_time));
		// The first and last times for the second station are the 06:30 and 21:30 departures plus
		// 3 min.
		View firstLast = row(R.id.list_line_detail_to_last, 1);
		assertEquals("2分钟", text(firstLast, R.id.text_line_detail_second_item));
		assertEquals("06:33", text(firstLast, R.id.text_line_detail_third_item));
		assertEquals("21:33", text(firstLast, R.id.text_line_detail_third_item_second_line));

		click(((TabHost) view(R.id.tab_host_line_detail_time)).getTabWidget().getChildTabViewAt(1));
		waitRefreshed();
		// The second tab lists the other direction from the far end, whose first train leaves at
		// 06:30; tapping its row 1 opens that station's page.
		View toFirst = row(R.id.list_line_detail_to_first, 0);
		assertEquals("淮安南站", text(toFirst, R.id.text_line_detail_station_name));
		assertEquals("06:30", text(toFirst, R.id.text_line_detail_third_item));
		clickRow(R.id.list_line_detail_to_first, 1);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof StationFragment);
		assertEquals("淮安大学城站", main.getStation().getName());
	}

	@Test
	public void timetableWithoutNetworkRefreshesOnReconnect() throws Exception {
		TestHost.online(false);
		openLine();
		// Without network the live columns show placeholders and refresh fails with a toast; after
		// coming back online, the reconnect button fetches the live times.
		assertEquals("--", text(row(R.id.list_line_detail_to_last, 1), R.id.text_line_detail_second_item));
		click(R.id.button_refresh);
		assertEquals("获取网络数据失败", ShadowToast.getTextOfLatestToast());
		TestHost.online(true);
		click(R.id.bt_reconnect);
		waitRefreshed();
		assertEquals("2分钟", text(row(R.id.list_line_detail_to_last, 1), R.id.text_line_detail_second_item));
	}

	@Test
	public void timetableTabTappedAfterPauseAndResumeShowsItsDirection() throws Exception {
		openLine();
		TabHost tabs = (TabHost) view(R.id.tab_host_line_detail_time);
		click(tabs.getTabWidget().getChildTabViewAt(1));
		waitRefreshed();
		// After a pause and resume, tapping the first tab again must show the first direction,
		// starting from the line's first station.
		controller.pause().resume();
		click(tabs.getTabWidget().getChildTabViewAt(0));
		waitRefreshed();
		assertEquals("体育馆站", text(row(R.id.list_line_detail_to_last, 0), R.id.text_line_detail_station_name));
	}

	@Test
	public void planBySuggestedNamesSwapsAndOpensChoice() throws Exception {
		click(R.id.tablerow_start_end);
		assertEquals("线路规划", text(R.id.text_title));
		type(R.id.editText_start, "smq");
		// Partial text opens the suggestion list; clicking row 0 fills the field, and once both
		// fields are filled the list is hidden.
		assertTrue(view(R.id.listView_stationList).isShown());
		assertEquals("水门桥站", text(row(R.id.listView_stationList, 0), android.R.id.text1));
		clickRow(R.id.listView_stationList, 0);
		type(R.id.editText_end, "liyun");
		assertEquals("里运河站", text(row(R.id.listView_stationList, 0), android.R.id.text1));
		clickRow(R.id.listView_stationList, 0);
		assertFalse(view(R.id.listView_stationList).isShown());
		click(R.id.bt_switch_start_end);
		assertEquals("里运河站", text(R.id.editText_start));
		assertEquals("水门桥站", text(R.id.editText_end));
		click(R.id.button_start_off);
		assertEquals("线路选择", text(R.id.text_title));
		View plan = row(R.id.list_line_choose, 0);
		assertEquals("直达", text(plan, R.id.tv_planline_type));
		// Stations 3 to 6 are three stops of 3 min each, hence 9 min.
		assertEquals("9分钟", text(plan, R.id.tv_planline_time));
		assertEquals("3公里", text(plan, R.id.tv_planline_distance));
		assertEquals("舒适", text(plan, R.id.tv_planline_crowdy));
	}

	@Test
	public void homeCompanyAndExtraPlaces() throws Exception {
		click(R.id.tablerow_start_end);
		click(R.id.textView_setting_home);
		pick("淮安南站");
		click(R.id.textView_setting_company);
		pick("体育馆站");
		assertEquals("淮安南站", text(R.id.textView_home));
		// The focused field decides the target: with start focused, home fills start, and with end
		// focused, company fills end.
		view(R.id.editText_start).requestFocus();
		click(R.id.layout_home);
		view(R.id.editText_end).requestFocus();
		click(R.id.layout_com);
		assertEquals("淮安南站", text(R.id.editText_start));
		assertEquals("体育馆站", text(R.id.editText_end));

		ListView places = (ListView) view(R.id.listView_user_place);
		// The last row of the places list is the add entry.
		View addPlace = row(R.id.listView_user_place, places.getAdapter().getCount() - 1);
		click(addPlace);
		pick("清江浦站");
		// Adding the same place twice is refused with a toast, which is then cleared so that the
		// next success can be checked for having none.
		click(addPlace);
		pick("清江浦站");
		assertEquals("添加常用地点失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(addPlace);
		pick("大运河广场站");
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		click(addPlace);
		// A third extra place is refused as well, leaving four stored places: home, company and
		// the two extra ones.
		pick("淮海东路站");
		assertEquals("添加常用地点失败", ShadowToast.getTextOfLatestToast());
		assertEquals(4, DataBaseUtil.getAllUserPlaces(main).size());
		assertEquals("大运河广场站", text(row(R.id.listView_user_place, 1), R.id.tv_user_place_other));

		View first = row(R.id.listView_user_place, 0);
		// Deleting row 0 removes the first extra place, so the second moves up to row 0.
		click(first.findViewById(R.id.tv_user_place_delete_other));
		assertEquals(3, DataBaseUtil.getAllUserPlaces(main).size());
		assertEquals("大运河广场站", text(row(R.id.listView_user_place, 0), R.id.tv_user_place_other));
		view(R.id.editText_end).requestFocus();
		// With end focused, tapping a saved place fills the end field.
		clickRow(R.id.listView_user_place, 0);
		assertEquals("大运河广场站", text(R.id.editText_end));
	}

	@Test
	public void historyListsNewestRoutesAndClears() throws Exception {
		click(R.id.tablerow_start_end);
		// Seven routes from stations 1 to 7, then the same newest route twice.
		for (long id = 1; id <= 7; id++) {
			plan(DataBaseUtil.getStationById(main, id).getName(), "淮安南站");
			back(1);
		}
		plan("淮安南站", "体育馆站");
		back(1);
		plan("淮安南站", "体育馆站");
		back(1);
		ListView history = (ListView) view(R.id.listView_line_his);
		// The repeated route is stored once, giving 8 entries; the list shows the 7 newest plus a
		// clear row, so row 6 starts from station 2 and station 1's route is left out.
		assertEquals(8, DataBaseUtil.getAllPlanLineHistory(main).size());
		assertEquals(7 + 1, history.getAdapter().getCount());
		View newest = row(R.id.listView_line_his, 0);
		assertEquals("淮安南站", text(newest, R.id.tv_line_his_start_name));
		assertEquals("体育馆站", text(newest, R.id.tv_line_his_end_name));
		assertEquals("淮海东路站", text(row(R.id.listView_line_his, 6), R.id.tv_line_his_start_name));

		View clear = row(R.id.listView_line_his, 7);
		click(clear);
		// Cancel keeps the history; confirm empties it and leaves only the clear row.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
		assertEquals(8, DataBaseUtil.getAllPlanLineHistory(main).size());
		click(clear);
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(R.id.confirm));
		assertFalse(dialog.isShowing());
		assertEquals(0, DataBaseUtil.getAllPlanLineHistory(main).size());
		assertEquals(1, history.getAdapter().getCount());
	}

	@Test
	public void planningRefusesEmptySameAndUnknownStations() throws Exception {
		click(R.id.tablerow_start_end);
		// Empty, identical and unknown stations are refused in that order, each with its own
		// toast, and nothing is stored in the history.
		plan("水门桥站", "");
		assertEquals("请输入车站", ShadowToast.getTextOfLatestToast());
		plan("水门桥站", "水门桥站");
		assertEquals("起点和终点不能相同", ShadowToast.getTextOfLatestToast());
		plan("水门桥站", "北京站");
		assertEquals("车站输入有误", ShadowToast.getTextOfLatestToast());
		assertEquals("线路规划", text(R.id.text_title));
		assertTrue(DataBaseUtil.getAllPlanLineHistory(main).isEmpty());
	}

	@Test
	public void noPlanIsLookedUpForAnUnknownStationName() throws Exception {
		// The lookup returns null rather than an empty list for a name not in the database.
		assertNull(DataBaseUtil.getPlanLineByStartNameAndEndName(main, "水门桥站", "北京站"));
	}

	@Test
	public void previewShowsRouteFactsFirstTrainAndDrawsRoute() throws Exception {
		openPreview("清江浦站", "体育馆站");
		assertEquals("线路预览", text(R.id.text_title));
		assertEquals("清江浦站", text(R.id.tv_planline_startname));
		assertEquals("体育馆站", text(R.id.tv_planline_endname));
		// Three stops from station 4 to station 1 at 3 min each give 9 min.
		assertEquals("9分钟", text(R.id.tv_planline_time));
		assertEquals("3站", text(R.id.tv_planline_station_num));
		assertEquals("3公里", text(R.id.tv_planline_distance));
		assertEquals("2.0元", text(R.id.tv_planline_price));
		// toward station 1 the server's down times count: 4 stations from the end, 08:01
		TestHost.waitUntil(() -> text(R.id.tv_planline_first_time).equals("1分钟"));

		TrainMapImage map = (TrainMapImage) view(R.id.image_map);
		// Drawing onto a bitmap canvas lets the shadow canvas record the drawLine calls: three
		// segments join the four stations.
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		// the route 4-3-2-1 in the line's colour
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals(3, drawn.getLinePaintHistoryCount());
		// The first segment is drawn with the line's green.
		assertEquals(main.getResources().getColor(R.color.train_line_green), drawn.getDrawnLine(0).paint.getColor());
	}

	@Test
	public void navigationFollowsFixesWarnsBeforeTheEndAndStops() throws Exception {
		// With the app in front, the near-end warning shows as a dialog.
		appInFront();
		openPreview("水门桥站", "里运河站");
		TestHost.waitUntil(() -> text(R.id.tv_planline_first_time).equals("5分钟"));
		click(R.id.layout_to_linedetail);
		assertEquals("线路详情", text(R.id.text_title));
		assertEquals("水门桥站", text(R.id.tv_start_name));
		assertEquals("里运河站", text(R.id.tv_end_name));
		click(R.id.layout_navi);
		assertTrue(TrainUtil.isNaviStart(main));
		// Navigation has started but waits for the first location reading.
		assertEquals("正在搜索GPS信号…", text(R.id.tv_navi));

		// A reading at station 3, the start, puts the user marker on the start.
		fixAt(3);
		assertEquals("结束导航", text(R.id.tv_navi));
		assertEquals(View.VISIBLE, view(R.id.image_user_position_start).getVisibility());
		fixAt(4);
		// At station 4 the start marker goes, and the station list has the marker on row 0,
		// station 4, and not on row 1.
		assertEquals(View.INVISIBLE, view(R.id.image_user_position_start).getVisibility());
		View here = row(R.id.listview_line_detail_planline_all_station, 0);
		assertEquals("清江浦站", text(here, R.id.tv_line_detail_station_name));
		assertEquals(View.VISIBLE, here.findViewById(R.id.image_user_position).getVisibility());
		assertEquals(View.INVISIBLE, row(R.id.listview_line_detail_planline_all_station, 1).findViewById(R.id.image_user_position).getVisibility());
		assertEquals("清江浦楼", text(row(R.id.list_around_scenic, 0), R.id.tv_around_name));
		// out of a station, between 4 and 5: the train is still at the station it left
		TestHost.fix(33.585348, 119.054721);
		// The current station stays 4 and the nearby list keeps its entry.
		assertEquals(4L, (long) TrainUtil.getCurrentStationId(main));
		assertEquals("清江浦楼", text(row(R.id.list_around_scenic, 0), R.id.tv_around_name));

		// At station 5, one before the end, the nearby list changes and the near-end dialog opens;
		// after confirming, another reading at 5 does not bring it back.
		fixAt(5);
		assertEquals("大运河文化广场", text(row(R.id.list_around_scenic, 0), R.id.tv_around_name));
		Dialog willArrive = ShadowDialog.getLatestDialog();
		assertTrue(willArrive.isShowing());
		click(willArrive.findViewById(R.id.confirm));
		assertFalse(willArrive.isShowing());
		fixAt(5);
		assertFalse(willArrive.isShowing());

		// Arriving at station 6, the end, stops navigation and clears the confirmation flag for
		// the next trip.
		fixAt(6);
		assertFalse(TrainUtil.isNaviStart(main));
		assertEquals("开始导航", text(R.id.tv_navi));
		assertFalse(TrainUtil.getIsUserConfirmWillArrive(main));
	}

	@Test
	public void notificationWarnsWhenAppIsNotInFrontAndTapStopsNavigation() throws Exception {
		openPreview("水门桥站", "里运河站");
		click(R.id.layout_to_linedetail);
		click(R.id.layout_navi);
		fixAt(4);
		fixAt(5);
		// Not in front, the warning comes as notification 1 instead of a dialog; tapping the
		// navigation button again stops navigation.
		assertEquals(null, ShadowDialog.getLatestDialog());
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("列车即将到站，请准备下车", shadowOf(notifications).getNotification(1).tickerText.toString());
		click(R.id.layout_navi);
		assertFalse(TrainUtil.isNaviStart(main));
		assertEquals("开始导航", text(R.id.tv_navi));
	}

	@Test
	public void runningNavigationOffersContinueReplanOrMap() throws Exception {
		openPreview("水门桥站", "里运河站");
		click(R.id.layout_to_linedetail);
		click(R.id.layout_navi);
		back(4);
		// Four backs lead to the main screen, which offers a way back into the running navigation.
		assertEquals(View.VISIBLE, view(R.id.bt_to_navi).getVisibility());

		openPreview("体育馆站", "清江浦站");
		click(R.id.layout_to_linedetail);
		// Opening another route while navigating asks what to do; continue keeps the running route
		// and navigation.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_continue_navi));
		assertEquals("水门桥站", text(R.id.tv_start_name));
		assertTrue(TrainUtil.isNaviStart(main));

		back(1);
		click(R.id.layout_to_linedetail);
		// Replan switches to the new route and stops navigation.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_replan));
		assertEquals("体育馆站", text(R.id.tv_start_name));
		assertFalse(TrainUtil.isNaviStart(main));
		assertEquals("开始导航", text(R.id.tv_navi));

		click(R.id.layout_navi);
		back(1);
		click(R.id.layout_to_linedetail);
		// Back-to-main shows the map fragment with an empty back stack.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_back_main));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof MapFragment);
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void gpsOffDialogBelongsToTheRelaunchedActivity() throws Exception {
		// With GPS off, starting navigation is refused and a dialog asks to open the settings; its
		// no button just closes it.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		openPreview("水门桥站", "里运河站");
		click(R.id.layout_to_linedetail);
		click(R.id.layout_navi);
		assertFalse(TrainUtil.isNaviStart(main));
		Dialog first = ShadowDialog.getLatestDialog();
		click(first.findViewById(R.id.bt_open_gps_n));
		assertFalse(first.isShowing());

		// back out of the app, then open it again in the same process
		controller.pause().stop().destroy();
		start();
		openPreview("水门桥站", "里运河站");
		click(R.id.layout_to_linedetail);
		click(R.id.layout_navi);
		Dialog gps = ShadowDialog.getLatestDialog();
		// The second launch's dialog is a new one whose base context is the new activity, not the
		// destroyed one; its yes button opens the location settings and closes it.
		assertNotSame(first, gps);
		assertSame(main, ((ContextWrapper) gps.getContext()).getBaseContext());
		click(gps.findViewById(R.id.bt_open_gps_y));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		assertFalse(gps.isShowing());
	}

	@Test
	public void willArriveDialogBelongsToTheRelaunchedActivity() throws Exception {
		appInFront();
		openPreview("水门桥站", "里运河站");
		click(R.id.layout_to_linedetail);
		click(R.id.layout_navi);
		fixAt(5);
		Dialog first = ShadowDialog.getLatestDialog();
		click(first.findViewById(R.id.confirm));
		// Reaching the end finishes the first trip before the activity is destroyed.
		fixAt(6);

		controller.pause().stop().destroy();
		start();
		appInFront();
		openPreview("水门桥站", "里运河站");
		click(R.id.layout_to_linedetail);
		click(R.id.layout_navi);
		fixAt(5);
		Dialog willArrive = ShadowDialog.getLatestDialog();
		// After the relaunch the near-end dialog is a new one, showing, and bound to the new
		// activity.
		assertNotSame(first, willArrive);
		assertTrue(willArrive.isShowing());
		assertSame(main, ((ContextWrapper) willArrive.getContext()).getBaseContext());
	}
}
