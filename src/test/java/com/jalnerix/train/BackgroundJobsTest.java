/*
 * Robolectric tests of the work the app does behind its screens: start-up counters and the push-id
 * send, server-driven table and icon updates, the update offer and APK download, the nightly data
 * service, the test screen's utilities and room locating. Each test boots the TrainServer through
 * TestHost, drives MainActivity or a service, and waits with TestHost.waitUntil or busy until
 * worker threads have gone idle before checking the database, preferences or files. Exceptions
 * thrown on threads started during a test are caught by a default handler and fail the test in
 * tearDown.
 */
package com.jalnerix.train;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalnerix.train.activity.DialogActivity;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.activity.TestActivity;
import com.jalnerix.train.fragment.RoomLocateFragment;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.services.LocationService;
import com.jalnerix.train.services.RoomLocateService;
import com.jalnerix.train.services.ServerUpdateDataService;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainApplication;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.widget.TextProgressBar;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.server.TrainServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	private static final String SERVER = "stubs/standin/server/";
	private TrainServer server;
	private Application app;
	/**
	 * One-slot holder that the exception handler writes into; an array lets the lambda assign it.
	 */
	private final Throwable[] crash = new Throwable[1];
	/**
	 * Threads alive when the instance is built; any thread outside this set counts as started by
	 * the test, both for crash recording and for busy.
	 */
	private final Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());

	@Before
	public void setUp() throws Exception {
		server = TestHost.boot();
		app = RuntimeEnvironment.getApplication();
		// A crash on a thread from before keeps the slot as it was; any other thread's exception
		// overwrites it, so the latest crash is the one reported.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = before.contains(t) ? crash[0] : e);
	}

	@After
	public void tearDown() throws Exception {
		// Handler removal and the version reset come before the assert, so both still happen when
		// it fails; setVersion(1) undoes tests that raise the version.
		Thread.setDefaultUncaughtExceptionHandler(null);
		server.setVersion(1);
		assertNull("a job crashed the app", crash[0]);
	}

	@Test
	public void startUpCountsSendsPushIdStartsLocationKeepsDbOnEmptyReplyAndSavesDpi() throws Exception {
		DataBaseUtil.getAllStations(app); // opened by an earlier screen
		TrainUtil.saveDeviceInfoToSp(app, TestHost.IMEI, "push-1"); // known, not yet sent
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		// sent from onCreate itself, before the looper runs anything else
		waitWithoutLooper(() -> "push-1".equals(server.pushId(TestHost.IMEI)) && TrainUtil.getJpushCodeSendState(app));
		MainActivity main = controller.start().resume().visible().get();
		assertEquals(1L, (long) TrainUtil.getStartTimesFromSp(app));
		assertTrue(startedServices().contains(LocationService.class.getName()));
		assertEquals(main.getResources().getDisplayMetrics().densityDpi, (int) TrainUtil.getDpi(app));
		// Once every TrainThread of this test is idle or gone, the start's data reply has been
		// handled, and the eight seeded stations with station 1's name must still be there.
		TestHost.waitUntil(() -> !busy(TrainThread.class.getName()));
		assertEquals(8, DataBaseUtil.getAllStations(app).size());
		assertEquals("体育馆站", DataBaseUtil.getStationById(app, 1L).getName());
	}

	@Test
	public void startReplacesChangedTablesWithTheServersSql() throws Exception {
		DataBaseUtil.getAllStations(app);
		// The server's Station SQL is the seed's inserts with one name swapped, so a replaced
		// table shows up as station 1's new name.
		server.changeTable("Station", stationSql().replace("'体育馆站'", "'奥体中心站'"));
		Robolectric.buildActivity(MainActivity.class).setup();
		TestHost.waitUntil(() -> !busy(TrainThread.class.getName()));
		assertEquals("奥体中心站", DataBaseUtil.getStationById(app, 1L).getName());
		// The same row count and a working plan-line lookup with four stations show that the other
		// data survived the replacement.
		assertEquals(8, DataBaseUtil.getAllStations(app).size());
		assertEquals(4, DataBaseUtil.getAllStationByPlanLineId(app,
				DataBaseUtil.getPlanLineByStartNameAndEndName(app, "水门桥站", "里运河站").get(0).getId()).size());
	}

	@Test
	public void dbUpdateAsFirstOpenSeedsThenAppliesTheServersSql() throws Exception {
		server.changeTable("Station", stationSql().replace("'淮安南站'", "'淮安东站'"));
		// the reply comes before anything opened the database (as MainActivity.updataDB asks)
		TrainThread request = new TrainThread(app);
		// The thread is given the data-update service's class name as its request and is started
		// with no activity running.
		request.setParmToServer(ServerUpdateDataService.class.getName());
		request.start();
		TestHost.waitUntil(() -> !busy(TrainThread.class.getName()));
		assertNull(crash[0]);
		assertEquals("淮安东站", DataBaseUtil.getEndStationOfLine(app, 1L).getName());
		assertEquals(8, DataBaseUtil.getAllStations(app).size());
		assertEquals("景点", DataBaseUtil.getDictionaryByOrderNumber(app, "2").getValue());
	}

	@Test
	public void failedServerSqlKeepsTheOldTableAndALastStatementWithoutSeparatorIsApplied() throws Exception {
		DataBaseUtil.getAllStations(app);
		String sql = stationSql();
		// sql.substring(0, indexOf(';') + 1) is the first INSERT with its semicolon, so station 1
		// is inserted twice, the batch fails and the table keeps its 8 old rows.
		DataBaseUtil.updateDb(app, stationUpdate(sql + sql.substring(0, sql.indexOf(';') + 1))); // station 1 twice
		assertEquals(8, DataBaseUtil.getAllStations(app).size());
		// The regex drops the trailing semicolon, leaving the last INSERT unterminated; the rename
		// must still apply and all 8 rows must remain.
		DataBaseUtil.updateDb(app, stationUpdate(sql.replace("'体育馆站'", "'奥体中心站'").replaceAll(";$", "\n")));
		assertEquals("奥体中心站", DataBaseUtil.getStationById(app, 1L).getName());
		assertEquals(8, DataBaseUtil.getAllStations(app).size());
	}

	/** The server's update reply that changes the Station table alone. */
	private static JSONObject stationUpdate(String sql) throws Exception {
		// org.json accepts the unquoted keys and single quotes; the other five tables get empty
		// strings and Station gets the given SQL.
		return new JSONObject("{FirstLast:'',PlanLine:'',Around:'',Facility:'',Dictionary:''}").put("Station", sql);
	}

	@Test
	public void startReplacesTheIconFolderWithTheServersZip() throws Exception {
		File icons = new File(sdCard(), "HuaiAn/icon");
		DataBaseUtil.getAllStations(app); // first open copies the bundled icons
		assertTrue(new File(icons, "old.png").createNewFile());
		Robolectric.buildActivity(MainActivity.class).setup();
		// The wait ends only once old.png is gone and the folder exists, so the folder was
		// replaced rather than merged into; both listings are sorted because File.list returns
		// names in no fixed order.
		TestHost.waitUntil(() -> !new File(icons, "old.png").exists() && icons.isDirectory());
		String[] names = new File(SERVER + "icons").list();
		Arrays.sort(names);
		String[] got = icons.list();
		Arrays.sort(got);
		assertArrayEquals(names, got);
		for (String name : names) {
			assertArrayEquals(Files.readAllBytes(new File(SERVER + "icons", name).toPath()),
					Files.readAllBytes(new File(icons, name).toPath()));
		}
	}

	@Test
	public void thirdStartOffersTheNewVersionDownloadsAndInstallsIt() throws Exception {
		// Raising the server's version to 2 is what brings the offer; tearDown puts it back to 1.
		server.setVersion(2);
		File apk = new File(sdCard(), "AlarmBall/AlarmBall.apk");
		// the device's package parser reads the download as this app, signed like the installed one
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature("c0ffee") };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		// The installed package is given the same signatures, so the download is signed like the
		// app.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;
		TrainUtil.addStartTimesToSp(app); // two earlier starts
		TrainUtil.addStartTimesToSp(app);
		Robolectric.buildActivity(MainActivity.class).setup();
		TestHost.waitUntil(() -> updateOffer() != null);
		updateOffer().findViewById(R.id.confirm).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.findViewById(R.id.progress) instanceof TextProgressBar);
		// One-slot array so the lambda can keep the intent; getNextStartedActivity takes it off
		// the queue, so it must be stored on the poll that finds it.
		Intent[] install = new Intent[1];
		TestHost.waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals(Uri.parse("file://" + apk.getPath()), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The download equals the server's train.apk byte for byte, and the progress dialog is
		// gone once the installer was started.
		assertArrayEquals(Files.readAllBytes(new File(SERVER + "train.apk").toPath()), Files.readAllBytes(apk.toPath()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void offerComesFromTheThirdStartAndLaterPostponesItForThreeStarts() throws Exception {
		server.setVersion(2);
		// Trace: starts 1 and 2 show nothing, start 3 offers and is cancelled, starts 4 and 5 show
		// nothing, and start 6 offers again.
		for (int i = 1; i <= 6; i++) {
			start();
			checked();
			assertEquals("start " + i, i == 3 || i == 6, updateOffer() != null);
			if (i == 3) {
				updateOffer().findViewById(R.id.cancel).performClick();
			}
		}
	}

	@Test
	public void noOfferWhenTheServersVersionIsNotNewer() throws Exception {
		TrainUtil.addStartTimesToSp(app);
		TrainUtil.addStartTimesToSp(app);
		start();
		checked();
		assertNull(updateOffer());
	}

	@Test
	public void dataServiceStartsOncePerProcessAndAsksEveryFifthNight() throws Exception {
		DataBaseUtil.getAllStations(app);
		TestHost.waitUntil(() -> TrainUtil.getJpushCodeSendState(app)); // the start's push-id request is done
		Intent intent = shadowOf(app).getNextStartedService(); // by TrainApplication
		assertEquals(ServerUpdateDataService.class.getName(), intent.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		for (int i = 0; i < 3; i++) {
			TrainUtil.addUpdateDay(app); // four nights counted
		}
		server.changeTable("Station", stationSql().replace("'淮海东路站'", "'淮海东路北站'"));
		// localTime changes the JVM's default zone, so the zone is saved here and restored in
		// finally.
		TimeZone zone = TimeZone.getDefault();
		try {
			localTime(12, 0);
			// startCommand(0, 1) calls onStartCommand with no flags and start id 1; after that,
			// time passes on the main looper only through tick.
			Robolectric.buildService(ServerUpdateDataService.class, intent).create().startCommand(0, 1);
			tick();
			// A noon tick comes first, then a tick at 23:45 counts the night, taking the stored
			// count from 4 to 5 without starting a request.
			localTime(23, 45);
			tick();
			assertEquals(5, TrainUtil.getSp(app).getInt("updatedays", 1));
			assertFalse(busy(TrainThread.class.getName())); // counted only
			tick(); // once a night
			// The next day's noon and 23:45 ticks make the night after count 5 start the request
			// and reset the count to 1.
			localTime(12, 0);
			tick();
			localTime(23, 45);
			tick();
			assertEquals(1, TrainUtil.getSp(app).getInt("updatedays", 1));
			TestHost.waitUntil(() -> !busy(TrainThread.class.getName()));
			assertEquals("淮海东路北站", DataBaseUtil.getStationById(app, 2L).getName());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void testScreenButtonsRunTheirUtilitiesAndDialogActivityShowsProgress() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The PopupMenu only supplies a Menu to inflate main_test into, giving a real MenuItem to
		// pass to onOptionsItemSelected.
		PopupMenu popup = new PopupMenu(main, main.findViewById(R.id.button_back));
		main.getMenuInflater().inflate(R.menu.main_test, popup.getMenu());
		MenuItem settings = popup.getMenu().findItem(R.id.action_settings);
		main.onOptionsItemSelected(settings);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
		TestActivity test = Robolectric.buildActivity(TestActivity.class, next).setup().get();
		test.findViewById(R.id.button_start_off).performClick();
		test.findViewById(R.id.button_get_planline_byname).performClick();
		// plan line 1 runs from 体育馆站 to 淮海东路站
		assertEquals(1L, (long) DataBaseUtil.getAllPlanLineHistory(test).get(0).getPlanLineId());
		test.findViewById(R.id.button_devicere).performClick();
		// button_rename needs an oldtest file on the card; afterwards newtest must exist.
		assertTrue(new File(sdCard(), "oldtest").createNewFile());
		test.findViewById(R.id.button_rename).performClick();
		assertTrue(new File(sdCard(), "newtest").exists());
		test.findViewById(R.id.button_in_locate_open).performClick();
		assertTrue(startedServices().contains(RoomLocateService.class.getName()));
		TrainUtil.setCurrentNearApName(test, "HATrain_AP2");
		// Closing must leave the near-AP number at 0 even with a name stored just before, and the
		// server's push flag for id dddd must turn on.
		test.findViewById(R.id.button_in_locate_close).performClick();
		assertEquals(0, TrainUtil.getCurrentNearApNum(test));
		TestHost.waitUntil(() -> Boolean.TRUE.equals(server.pushOn("dddd")));

		Activity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
		ViewGroup content = dialog.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
		// The dialog window's width is 90% of the recorded screen width, truncated to an int: a
		// width of 1080 gives 972.
		assertEquals((int) (TrainApplication.screenWidth * 0.9), dialog.getWindow().getAttributes().width);
	}

	@Test
	public void roomLocateServiceStoresTheTagsAccessPointAndTheFragmentLoadsTheMap() throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:00:00:02"); // a tag MAC the tag service knows
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Robolectric.buildService(RoomLocateService.class).create();
		// The service maps the MAC to AP 2 and stores its number and name in preferences.
		TestHost.waitUntil(() -> TrainUtil.getCurrentNearApNum(app) == 2);
		assertEquals("HATrain_AP2", TrainUtil.getSp(app).getString("nearApName", null));
		// the poll's worker thread ends with its request
		TestHost.waitUntil(() -> !Arrays.deepToString(Thread.getAllStackTraces().values().toArray()).contains("RoomLocateService$1$1"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// switchFragment is called directly, and the webview exists only once the fragment's view
		// is created, hence the wait.
		main.switchFragment(new RoomLocateFragment());
		TestHost.waitUntil(() -> main.findViewById(R.id.webview_room_locate) != null);
		WebView map = main.findViewById(R.id.webview_room_locate);
		assertEquals(app.getString(R.string.url_room_locate_map), shadowOf(map).getLastLoadedUrl());
		assertEquals("室内定位", ((TextView) main.findViewById(R.id.text_title)).getText().toString());
	}

	/**
	 * Class-name prefix of UpdateManager's nested classes, matched by busy.
	 */
	private static final String UPDATE_CHECK = "com.jalnerix.train.utils.UpdateManager$";

	/** A start of MainActivity after the previous one was left. */
	private ActivityController<MainActivity> last;

	private void start() {
		if (last != null) {
			// The previous MainActivity goes through pause, stop and destroy before the next one
			// is set up, so each call is a new start after leaving the app.
			last.pause().stop().destroy();
		}
		last = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Waits for the update check to answer. */
	private void checked() throws Exception {
		TestHost.waitUntil(() -> !busy(UPDATE_CHECK));
		ShadowLooper.idleMainLooper();
	}

	/** The shown dialog_hasupdate, or null. */
	private static Dialog updateOffer() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a showing dialog that has a confirm button counts; any other latest dialog, or a
		// dismissed one, gives null.
		return d != null && d.isShowing() && d.findViewById(R.id.confirm) != null ? d : null;
	}

	/** Whether a worker thread of this test (class name prefix) is still at work rather than idling in its looper. */
	private boolean busy(String type) {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			// Busy means not in the before snapshot, a class name starting with the prefix, and no
			// Looper.loop frame on the stack. A thread waiting in its looper, or one that has
			// ended and left the map, counts as idle.
			if (!before.contains(e.getKey()) && e.getKey().getClass().getName().startsWith(type) && !Arrays.toString(e.getValue()).contains("Looper.loop")) {
				return true;
			}
		}
		return false;
	}

	private List<String> startedServices() {
		List<String> names = new ArrayList<>();
		// Each getNextStartedService call takes one intent off the queue, so this drains it; a
		// later call lists only newer starts.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			names.add(i.getComponent().getClassName());
		}
		return names;
	}

	/** The service's next 20-minute tick. */
	private static void tick() {
		// idleFor moves the paused main looper's clock on by 20 minutes and runs every message due
		// in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
	}

	/** Makes the local time of day hour:minute now, whatever the real time. */
	private static void localTime(int hour, int minute) {
		long day = 24 * 3600000L;
		// The wanted time of day in ms minus the current UTC time of day, modulo a day: at 10:00
		// UTC, 12:00 gives +2 h and 23:45 gives 13 h 45 min.
		long offset = Math.floorMod((hour * 60 + minute) * 60000L - new Date().getTime(), day);
		// Offsets over half a day are moved down a day to stay within ±12 h, so 13 h 45 min
		// becomes −10 h 15 min, and 10:00 UTC then reads 23:45 on the day before.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "local"));
	}

	private static void waitWithoutLooper(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 15 s by the wall clock without running the main looper, so
		// only other threads can make the condition true.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("condition not met in 15 s", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The device's SD card, mounted. */
	private static File sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		return dir;
	}

	/** The Station inserts of the seed, as the server sends a table. */
	private static String stationSql() throws Exception {
		StringBuilder sql = new StringBuilder();
		for (String line : Files.readAllLines(new File("src/main/assets/sql.txt").toPath())) {
			if (line.startsWith("INSERT INTO Station ")) {
				sql.append(line.trim());
			}
		}
		return sql.toString();
	}
}
