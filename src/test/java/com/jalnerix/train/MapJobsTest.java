/*
 * Drives MainActivity under Robolectric through its map, bottom tabs, station bubbles, location
 * fixes and station detail screen, and checks the fragment shown, view texts, toasts and stored
 * rows. setUp boots a TrainServer through TestHost and builds a fresh activity before each test.
 * The at helper turns a station id into a screen point so touch, tapStation and tapBubble can send
 * touch sequences to the TrainMapImage. frame renders one draw of the map onto a bitmap canvas and
 * reads back the texts the shadow canvas recorded, which is how the bubble's contents are seen.
 * Each UI step idles the main looper so posted work and fragment transactions finish before the
 * next assertion.
 */
package com.jalnerix.train;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.base.BaseActivity;
import com.jalnerix.train.dao.db.DatabaseHelper;
import com.jalnerix.train.fragment.LineChooseFragment;
import com.jalnerix.train.fragment.LineDetailFragment;
import com.jalnerix.train.fragment.LineFragment;
import com.jalnerix.train.fragment.LinePlanFragment;
import com.jalnerix.train.fragment.LinePreViewFragment;
import com.jalnerix.train.fragment.MapFragment;
import com.jalnerix.train.fragment.NoticeFragment;
import com.jalnerix.train.fragment.PersonCenterFragment;
import com.jalnerix.train.fragment.StationFragment;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.widget.TrainMapImage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import standin.server.TrainServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	/**
	 * Kept so tests can move its clock and lock on it while a request is in flight.
	 */
	private TrainServer server;
	private MainActivity main;
	private TrainMapImage map;

	@Before
	public void setUp() throws Exception {
		server = TestHost.boot();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idled before the map view is looked up so work posted during setup has run and the map's
		// matrix is in place.
		ShadowLooper.idleMainLooper();
		// Tests that go back from another screen look the map up again and replace this field.
		map = (TrainMapImage) main.findViewById(R.id.image_map);
	}

	private Fragment shown() {
		// The fragment currently held in the main container, used to tell which screen a click or
		// back led to.
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// Idling after the click lets the fragment transaction commit, so shown() sees the new
		// screen.
		ShadowLooper.idleMainLooper();
	}

	private void back() {
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
	}

	/** Screen point of a station: its 2600-px map coordinates through the map's image matrix. */
	private float[] at(long id) {
		// The station's xInPic and yInPic are read from the database and projected with the image
		// matrix as it is at the moment of the call, so the point follows any pan or zoom.
		Station s = DataBaseUtil.getStationById(main, id);
		float[] v = new float[9];
		map.getImageMatrix().getValues(v);
		// k maps 2600-px map units to screen pixels. For example, a drawable 1300 px high under a
		// matrix scale of 0.4 gives k = 1300 / 2600 * 0.4 = 0.2, so xInPic 1000 with a translation
		// of 50 lands at x = 250. The x scale is used for both axes, so this assumes the matrix
		// scales evenly.
		float k = map.getDrawable().getIntrinsicHeight() / 2600f * v[Matrix.MSCALE_X];
		return new float[] { s.getxInPic() * k + v[Matrix.MTRANS_X], s.getyInPic() * k + v[Matrix.MTRANS_Y] };
	}

	private void touch(float x, float y, float upX) {
		// All events of one gesture share the down time t, and the move and up come 20 and 40 ms
		// after it.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// With no horizontal shift there is no move event, so the sequence reads as a plain tap.
		// Otherwise it is a horizontal drag that ends at upX.
		if (upX != x) {
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, upX, y, 0));
		}
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, upX, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private void tapStation(long id) {
		float[] p = at(id);
		touch(p[0], p[1], p[0]);
	}

	/** Taps the open bubble of a station, at fractions of the bubble's size from the station point. */
	private void tapBubble(long id, float fx, float fy) {
		// The bubble's size comes from the blackdialog drawable, and offsets are fractions of its
		// width and height.
		Bitmap bubble = BitmapFactory.decodeResource(main.getResources(), R.drawable.blackdialog);
		float[] p = at(id);
		// fy is subtracted, so positive fractions land above the station point. The up x equals
		// the down x, so this is a tap.
		touch(p[0] + fx * bubble.getWidth(), p[1] - fy * bubble.getHeight(), p[0] + fx * bubble.getWidth());
	}

	/** The texts of the map's next frame (the bubble's name and distance). */
	private String frame() {
		// The canvas is sized to the view so the whole frame is drawn once.
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		ShadowLooper.idleMainLooper();
		ShadowCanvas drawn = shadowOf(canvas);
		StringBuilder texts = new StringBuilder();
		// Texts are joined with spaces in draw order, and the result is trimmed, so a frame that
		// draws no text gives "", meaning no bubble is open.
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			texts.append(drawn.getDrawnTextEvent(i).text).append(' ');
		}
		return texts.toString().trim();
	}

	/** The bubble shows the station and "约Nm": N is the distance from the fix, cut to whole metres. */
	private void assertBubble(String frame, long id, double lat, double lng) {
		Station s = DataBaseUtil.getStationById(main, id);
		// matches() needs the whole frame to be exactly the name, a space and the distance.
		Matcher m = Pattern.compile(Pattern.quote(s.getName()) + " 约(\\d+)m").matcher(frame);
		assertTrue(frame, m.matches());
		float[] metres = new float[1];
		// Location.distanceBetween writes the distance in metres into metres[0].
		Location.distanceBetween(lat, lng, s.getLatitude(), s.getLongitude(), metres);
		// The allowed error is 1% of the true distance. For 850 m, any shown value from 841.5 to
		// 858.5 passes.
		assertEquals(metres[0], Integer.parseInt(m.group(1)), metres[0] * 0.01);
	}

	@Test
	public void tabsSwitchFragmentsBackPopsAndSecondBackExits() throws Exception {
		assertTrue(shown() instanceof MapFragment);
		// The start/end row is visible only while the map tab is shown.
		assertTrue(main.findViewById(R.id.tablerow_start_end).isShown());
		click(R.id.rb_line);
		assertTrue(shown() instanceof LineFragment);
		assertFalse(main.findViewById(R.id.tablerow_start_end).isShown());
		click(R.id.rb_notice);
		assertTrue(shown() instanceof NoticeFragment);
		click(R.id.rb_person_center);
		assertTrue(shown() instanceof PersonCenterFragment);
		click(R.id.rb_main);
		assertTrue(shown() instanceof MapFragment);
		click(R.id.tablerow_start_end);
		assertTrue(shown() instanceof LinePlanFragment);
		back();
		assertTrue(shown() instanceof MapFragment);
		// The first back on the map only shows the exit toast and the activity stays. The next
		// back finishes it.
		back();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back();
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineShowsReconnectViewAndTitleBackHidesIt() throws Exception {
		// With the network off, opening weather from the person centre shows the reconnect view,
		// and the title's back button both hides it and returns to the person centre.
		TestHost.online(false);
		click(R.id.rb_person_center);
		click(R.id.button_to_weather);
		assertTrue(main.findViewById(R.id.linearlay_no_net).isShown());
		click(R.id.button_back);
		assertTrue(shown() instanceof PersonCenterFragment);
		assertFalse(main.findViewById(R.id.linearlay_no_net).isShown());
	}

	/** A screen on BaseActivity that sets its layout after super.onCreate. */
	public static class BaseScreen extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
		}
	}

	@Test
	public void baseScreenOfflineShowsReconnectViewAndBackHidesIt() throws Exception {
		TestHost.online(false);
		BaseScreen screen = Robolectric.buildActivity(BaseScreen.class).setup().get();
		// A server request begun while offline is what brings up the reconnect view. Back then
		// hides it.
		screen.beginAskServer(new TrainThread(screen));
		assertTrue(screen.findViewById(R.id.linearlay_no_net).isShown());
		screen.onBackPressed();
		assertFalse(screen.findViewById(R.id.linearlay_no_net).isShown());
	}

	@Test
	public void bubbleHalvesFillStartAndEndAndOpenRouteChoice() throws Exception {
		tapStation(1);
		// With no location fix yet, the distance part of the bubble reads "~".
		assertEquals("体育馆站 约~m", frame());
		// The left half of the bubble (x at -0.25 of its width) sets the start station and closes
		// the bubble, so the next frame draws no text.
		tapBubble(1, -0.25f, 0.58f);
		assertEquals("体育馆站", text(R.id.tv_startstation));
		assertEquals("", frame());
		tapStation(2);
		// The right half sets the end. With both ends set, the route choice opens and lists the
		// single stored plan line, id 1.
		tapBubble(2, 0.25f, 0.58f);
		assertEquals("淮海东路站", text(R.id.tv_endstation));
		assertTrue(shown() instanceof LineChooseFragment);
		assertEquals(1, main.getPlanLines().size());
		assertEquals(1L, (long) main.getPlanLines().get(0).getId());
		assertEquals(1, ((ListView) main.findViewById(R.id.list_line_choose)).getAdapter().getCount());
	}

	@Test
	public void hitTestsFollowSeededCoordinatesAndSameStartEndToasts() throws Exception {
		// Each of the eight seeded stations must project inside the view for taps on it to land.
		for (long id = 1; id <= 8; id++) {
			float[] p = at(id);
			assertTrue(p[0] > 0 && p[0] < map.getWidth() && p[1] > 0 && p[1] < map.getHeight());
		}
		float[] p = at(3);
		// A tap 12 px to the right of station 3 opens nothing, while 4 px away does.
		touch(p[0] + 12, p[1], p[0] + 12);
		assertEquals("", frame());
		// A drag that ends 4 px from the station still opens no bubble, because only a tap counts.
		touch(p[0] - 20, p[1], p[0] + 4);
		assertEquals("", frame());
		p = at(3);
		// The station's distance from the view centre is measured before the bubble opens, to
		// compare after the map has moved.
		double off = Math.hypot(p[0] - map.getWidth() / 2f, p[1] - map.getHeight() / 2f);
		touch(p[0] + 4, p[1], p[0] + 4);
		assertEquals("水门桥站 约~m", frame());
		// After a second of looper time, the map has moved the station to less than half its
		// former distance from the centre.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		p = at(3);
		assertTrue(Math.hypot(p[0] - map.getWidth() / 2f, p[1] - map.getHeight() / 2f) < off / 2);
		// Setting station 3 as both start and end toasts and leaves the map shown.
		tapBubble(3, -0.25f, 0.58f);
		tapStation(3);
		tapBubble(3, 0.25f, 0.58f);
		assertEquals(main.getString(R.string.toast_startStion_equals_endStation), ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof MapFragment);

		// no plan between two stations: the map stays and no history is kept
		OpenHelperManager.getHelper(main, DatabaseHelper.class).getWritableDatabase()
				.execSQL("delete from PlanLine where startStationId = ? and endStationId = ?", new Object[] { 3, 5 });
		// Releasing balances getHelper so the helper's reference count returns to where it was.
		OpenHelperManager.releaseHelper();
		// Station 3 is still the start, so ending at 5 looks up the deleted 3→5 plan and finds
		// none.
		tapStation(5);
		tapBubble(5, 0.25f, 0.58f);
		assertEquals("大运河广场站", text(R.id.tv_endstation));
		assertTrue(shown() instanceof MapFragment);
		assertTrue(DataBaseUtil.getAllPlanLineHistory(main).isEmpty());
	}

	@Test
	public void doubleTapBelowTheMiddleZoomZoomsOneAndAHalfTimes() throws Exception {
		float before = map.getScale();
		// The map starts below half scale.
		assertTrue(before < 0.5f);
		// Two taps at the same point 100 ms apart make a double tap. A second of looper time then
		// lets the zoom finish.
		touch(1, 1, 1);
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(1, 1, 1);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// The scale must reach 1.5 times its first value, within 1%.
		assertEquals(before * 1.5f, map.getScale(), before * 0.01f);
	}

	@Test
	public void locateMeOpensNearestStationAndTapsMeasureFromTheFix() throws Exception {
		TestHost.online(false);
		// Offline, the locate button waits for a fix. The injected fix then opens the bubble of
		// the nearest station, 3, with its distance from the fix.
		click(R.id.bt_loacate);
		TestHost.fix(33.592098, 119.046805);
		assertBubble(frame(), 3, 33.592098, 119.046805);
		tapStation(4);
		// A later tap on another station measures from the same stored fix.
		assertBubble(frame(), 4, 33.592098, 119.046805);
	}

	@Test
	public void aFixWhileNoStationIsStoredIsPassedOver() throws Exception {
		// With every station deleted, a fix finds no nearest station and draws no bubble.
		OpenHelperManager.getHelper(main, DatabaseHelper.class).getWritableDatabase().execSQL("delete from Station");
		OpenHelperManager.releaseHelper();
		TestHost.online(false);
		click(R.id.bt_loacate);
		TestHost.fix(33.592098, 119.046805);
		assertEquals("", frame());
	}

	@Test
	public void locateWithoutNetworkOrGpsOpensLocationSettings() throws Exception {
		TestHost.online(false);
		// With both network and GPS off, locate shows a dialog. Its confirm button starts the
		// location settings screen and closes the dialog.
		shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(R.id.bt_loacate);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_open_gps_y).performClick();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backToNavigationOnlyWhileNavigatingAPlannedLine() throws Exception {
		// The navigation flag is set before a new activity is built. That activity hides the
		// back-to-navigation button and clears the flag.
		TrainUtil.setNaviState(main, true);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(again.findViewById(R.id.bt_to_navi).isShown());
		assertFalse(TrainUtil.isNaviStart(main));
		tapStation(1);
		tapBubble(1, -0.25f, 0.58f);
		tapStation(2);
		tapBubble(2, 0.25f, 0.58f);
		// The first route opens the preview. Detail and then navigation set the flag, and three
		// backs return to the map, where the button now shows and leads back to the line detail.
		shadowOf((ListView) main.findViewById(R.id.list_line_choose)).performItemClick(0);
		ShadowLooper.idleMainLooper();
		assertTrue(shown() instanceof LinePreViewFragment);
		click(R.id.layout_to_linedetail);
		click(R.id.layout_navi);
		assertTrue(TrainUtil.isNaviStart(main));
		back();
		back();
		back();
		assertTrue(shown() instanceof MapFragment);
		assertTrue(main.findViewById(R.id.bt_to_navi).isShown());
		click(R.id.bt_to_navi);
		assertTrue(shown() instanceof LineDetailFragment);
		assertEquals(1000L, (long) TrainUtil.getCurrentStationId(main));
	}

	@Test
	public void stationDetailListsTheStationsFacilities() throws Exception {
		tapStation(1);
		// A tap centred horizontally at 0.28 of the bubble's height opens the station detail
		// instead of setting an end.
		tapBubble(1, 0, 0.28f);
		assertEquals("卫生间  服务设施 自动售票机  票务设施", facilities());
		back();
		// After back, the map view is looked up again so later taps reach the view now on screen.
		map = (TrainMapImage) main.findViewById(R.id.image_map);
		tapStation(2);
		tapBubble(2, 0, 0.28f);
		assertEquals("淮海东路站", text(R.id.text_title));
		assertEquals("", facilities());
	}

	/** The rows shown in the station's detail block. */
	private String facilities() {
		// Each child of the detail block must be a shown TextView. An empty block gives "".
		ViewGroup detail = (ViewGroup) main.findViewById(R.id.ll_station_detail);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < detail.getChildCount(); i++) {
			assertTrue(detail.getChildAt(i).isShown());
			rows.append(((TextView) detail.getChildAt(i)).getText()).append(' ');
		}
		return rows.toString().trim();
	}

	@Test
	public void stationDetailShowsTimesNextTrainsMarkerAndSurroundings() throws Exception {
		// The server's clock is set before the detail opens, so first/last times and arrival
		// minutes are computed from it.
		server.clock = TestHost.today(8, 5);
		tapStation(1);
		tapBubble(1, 0, 0.28f);
		assertTrue(shown() instanceof StationFragment);
		assertEquals("体育馆站", text(R.id.text_title));
		assertEquals("开往淮安南站方向首末班车", text(R.id.tv_station_first_last_train_time_to_last));
		assertEquals("06:30", text(R.id.tv_station_first_train_time_to_last));
		assertEquals("21:30", text(R.id.tv_station_last_train_time_to_last));
		assertEquals("开往体育馆站方向首末班车", text(R.id.tv_station_first_last_train_time_to_first));
		assertEquals("06:51", text(R.id.tv_station_first_train_time_to_first));
		assertEquals("21:51", text(R.id.tv_station_last_train_time_to_first));
		// The refresh button is enabled again once the arrival times have loaded.
		TestHost.waitUntil(() -> main.findViewById(R.id.button_refresh).isEnabled());
		assertEquals("5分钟", text(R.id.tv_station_first_in_time_to_last));
		assertEquals("15分钟", text(R.id.tv_station_second_in_time_to_last));
		assertEquals("6分钟", text(R.id.tv_station_first_in_time_to_first));
		assertEquals("16分钟", text(R.id.tv_station_second_in_time_to_first));

		MapView mapView = (MapView) main.findViewById(R.id.bmapView);
		// The map holds exactly one overlay, a marker at the station's coordinates.
		assertEquals(1, mapView.getMap().getOverlays().size());
		MarkerOptions marker = (MarkerOptions) mapView.getMap().getOverlays().get(0);
		assertEquals(33.608298, marker.getPosition().latitude, 1e-9);
		assertEquals(119.031301, marker.getPosition().longitude, 1e-9);

		TabHost tabs = (TabHost) main.findViewById(R.id.tab_host_around);
		String[] names = { "周边生活", "景点", "商铺" };
		int[] counts = { 1, 0, 1 };
		// Each tab's indicator label and list size are checked. A list with no adapter counts as
		// empty.
		for (int i = 0; i < 3; i++) {
			tabs.setCurrentTab(i);
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(tabs).getCurrentTabSpec());
			View indicator = spec.getIndicatorAsView();
			assertEquals(names[i], ((TextView) ((android.view.ViewGroup) indicator).getChildAt(0)).getText().toString());
			ListView list = (ListView) main.findViewById(spec.getContentViewId());
			assertEquals(counts[i], list.getAdapter() == null ? 0 : list.getAdapter().getCount());
		}

		View refresh = main.findViewById(R.id.button_refresh);
		// The server clock moves on one minute before the refresh.
		server.clock += 60000;
		// Inside the block the refresh is still in progress, so the spinning animation, the
		// disabled button and the placeholder text can be observed.
		synchronized (server) {
			click(R.id.button_refresh);
			assertNotNull(refresh.getAnimation());
			assertFalse(refresh.isEnabled());
			assertEquals("暂无信息", text(R.id.tv_station_first_in_time_to_last));
		}
		// Once the block ends, the refresh completes. The animation is cleared and the first
		// arrival drops from 5 to 4 minutes.
		TestHost.waitUntil(() -> refresh.isEnabled());
		assertNull(refresh.getAnimation());
		assertEquals("4分钟", text(R.id.tv_station_first_in_time_to_last));
		back();
		assertTrue(shown() instanceof MapFragment);
	}
}
