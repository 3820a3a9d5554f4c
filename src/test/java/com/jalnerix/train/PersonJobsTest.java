/*
 * Drives the person center of MainActivity and the screens it opens through Robolectric against a
 * local server booted before each test. The tests cover login and logout, the push switch, the
 * avatar grid, the weather page and ticket buying, then check the views, the app database, shared
 * preferences and what the server recorded. The helpers personCenter, signedIn and logIn build a
 * main screen on the person center tab and wait until the start-up icon download has settled, so
 * later checks see a stable icon folder. Background requests are awaited by polling with
 * TestHost.waitUntil, and the main looper is idled after clicks so fragment switches and posted UI
 * updates run.
 */
package com.jalnerix.train;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnerix.train.activity.LoginActivity;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.fragment.PersonCenterFragment;
import com.jalnerix.train.fragment.TicketsFragment;
import com.jalnerix.train.fragment.TicketsPayFragment;
import com.jalnerix.train.model.Ticket;
import com.jalnerix.train.model.User;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.HttpUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.widget.TrainSwitchButton;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.TrainServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {
	/**
	 * One account number serves every test; logIn uses it with the password "123456", and signedIn
	 * writes the same records for it directly.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * Set in setUp; tests read what it recorded (pushOn, icon), give it a fixed clock, and one
	 * test stops it to free its port.
	 */
	private TrainServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// the device has an SD card: the seeded avatars are copied to <ext>/HuaiAn/icon
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Booted before the database is first opened, so the icon zip fetch described below has a
		// server to reach.
		server = TestHost.boot();
		app = RuntimeEnvironment.getApplication();
		// a new process whose earlier start made the database and <ext>/HuaiAn: each start fetches the icon zip
		DataBaseUtil.getAllStations(app);
	}

	@After
	public void tearDown() {
		// Clears any fixed time that a weather test gave the server.
		server.clock = null;
	}

	@Test
	public void personCenterShowsLoginStateLogsInAndOut() throws Exception {
		// No login is stored yet, so the person center opens in its logged-out form.
		MainActivity main = personCenter();
		ImageView icon = (ImageView) main.findViewById(R.id.imageView_user_icon);
		// Logged out, the avatar is the default resource, cannot be tapped, and the user name is
		// hidden.
		assertEquals(R.drawable.defaulthead, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertFalse(icon.isClickable());
		assertFalse(main.findViewById(R.id.textView_userName).isShown());
		// The login button starts LoginActivity and finishes this main screen instead of keeping
		// it in the back stack.
		main.findViewById(R.id.button_to_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());

		// A fresh main screen, because the earlier one finished when the login screen opened.
		main = logIn(PHONE, "123456");
		assertEquals(PHONE, ((TextView) main.findViewById(R.id.textView_userName)).getText().toString());
		assertFalse(main.findViewById(R.id.button_to_login).isShown());
		icon = (ImageView) main.findViewById(R.id.imageView_user_icon);
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
		// After login the stored icon path points into the external icon folder, at the file the
		// server assigned.
		assertTrue(DataBaseUtil.getUserByPhone(main, PHONE).getIconPath().endsWith("/HuaiAn/icon/000790917.png"));

		main.findViewById(R.id.layout_exit).performClick();
		// The cancel tap keeps the login record; the second exit tap shows this same Dialog object
		// again, so the dialog is reused, not rebuilt.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(TrainUtil.getUserLoginRecord(main));
		main.findViewById(R.id.layout_exit).performClick();
		assertTrue(dialog.isShowing());
		// Confirming clears both the login flag and the saved phone.
		dialog.findViewById(R.id.confirm).performClick();
		assertFalse(TrainUtil.getUserLoginRecord(main));
		assertNull(TrainUtil.getCurrentPhoneFromSP(main));
		// The views are reset in place: the icon checked below is the ImageView found before
		// logout.
		assertTrue(main.findViewById(R.id.button_to_login).isShown());
		assertFalse(main.findViewById(R.id.textView_userName).isShown());
		assertEquals(R.drawable.defaulthead, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pushSwitchStopsAndResumesPushAndTellsTheServer() throws Exception {
		MainActivity main = personCenter();
		View pushSwitch = main.findViewById(R.id.switch_jpush);
		// The tap sends the off state for this IMEI to the server on a background thread, so the
		// test polls the server's record.
		pushSwitch.performClick();
		TestHost.waitUntil(() -> Boolean.FALSE.equals(server.pushOn(TestHost.IMEI)));
		// The push library keeps its stopped flag in these preferences.
		assertTrue(app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getBoolean("stopped", false));
		// leaving and coming back: the switch shows push off, and the next tap turns it on
		main.findViewById(R.id.rb_main).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.rb_person_center).performClick();
		ShadowLooper.idleMainLooper();
		pushSwitch = main.findViewById(R.id.switch_jpush);
		pushSwitch.performClick();
		TestHost.waitUntil(() -> Boolean.TRUE.equals(server.pushOn(TestHost.IMEI)));
		// The default here is true, so the check only passes if the flag is stored and false.
		assertFalse(app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getBoolean("stopped", true));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void changeAvatarSendsTheChoiceAndSavesIt() throws Exception {
		MainActivity main = signedIn();
		main.findViewById(R.id.imageView_user_icon).performClick();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) main.findViewById(R.id.gridView_icon);
		// The grid offers one entry per file in the icon folder, and the server's zip gave that
		// folder both of these icons.
		String[] files = new File(Environment.getExternalStorageDirectory(), "HuaiAn/icon").list();
		assertTrue(Arrays.asList(files).containsAll(Arrays.asList("000790917.png", "000990887.png")));
		assertEquals(files.length, grid.getAdapter().getCount());
		// the saved icon is marked: confirming it again changes nothing
		main.findViewById(R.id.button_set_icon_ok).performClick();
		assertEquals(main.getString(R.string.toast_same_icon), ShadowToast.getTextOfLatestToast());

		// The grid position is taken from File.list order, so this assumes the adapter lists the
		// files in that same order.
		int other = Arrays.asList(files).indexOf("000990887.png");
		grid.performItemClick(grid.getChildAt(other), other, other);
		main.findViewById(R.id.button_set_icon_ok).performClick();
		// Saving goes through the server in the background, so the test waits for the database
		// update and then for the return to the person center.
		TestHost.waitUntil(() -> DataBaseUtil.getUserByPhone(app, PHONE).getIconPath().endsWith("000990887.png"));
		TestHost.waitUntil(() -> shown(main) instanceof PersonCenterFragment);
		assertTrue(((ImageView) main.findViewById(R.id.imageView_user_icon)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarChoiceAfterANonImageFileSendsThatIconsName() throws Exception {
		MainActivity main = signedIn();
		User user = DataBaseUtil.getUserByPhone(app, PHONE);
		// With no saved icon path, no grid entry counts as the current choice.
		user.setIconPath(null);
		DataBaseUtil.createOrUpdateUser(app, user);
		// the folder's first file is no image: the grid leaves it out
		File[] files = new File(Environment.getExternalStorageDirectory(), "HuaiAn/icon").listFiles();
		// The first listed file is overwritten with text, so it no longer decodes as an image.
		Files.write(files[0].toPath(), "no image".getBytes());
		main.findViewById(R.id.imageView_user_icon).performClick();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) main.findViewById(R.id.gridView_icon);
		assertEquals(files.length - 1, grid.getAdapter().getCount());
		// After the skipped file, grid position 0 holds files[1], so the server must receive that
		// file's name and not the name at folder index 0.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		main.findViewById(R.id.button_set_icon_ok).performClick();
		TestHost.waitUntil(() -> shown(main) instanceof PersonCenterFragment);
		assertEquals(files[1].getName(), server.icon(PHONE));
	}

	@Test
	public void weatherFirstOnlineVisitShowsTheServerForecastAndRefreshes() throws Exception {
		// The server reports 10:00 as the update time, which the page shows in textView_time.
		server.clock = TestHost.today(10, 0);
		MainActivity main = personCenter();
		main.findViewById(R.id.button_to_weather).performClick();
		ShadowLooper.idleMainLooper();
		TextView time = (TextView) main.findViewById(R.id.textView_time);
		// The forecast arrives in the background, so the test waits on the time text before
		// reading the other fields.
		TestHost.waitUntil(() -> "10:00".equals(time.getText().toString()));
		assertEquals("24℃~15℃", text(main, R.id.textView_temp));
		assertEquals("22℃~15℃", text(main, R.id.textView_temp5));
		assertEquals("65%", text(main, R.id.textView_uv));
		// The reply is stored as six rows for the city.
		assertEquals(6, DataBaseUtil.getWeatherByCity(main, "淮安").size());
		// the forecast is not covered by the no-network panel
		assertFalse(main.findViewById(R.id.linearlay_no_net).isShown());
		assertTrue(main.findViewById(R.id.textView_temp).isShown());

		// A refresh at 10:05 updates the time but still leaves six rows, so the stored forecast is
		// replaced, not added to.
		server.clock = TestHost.today(10, 5);
		main.findViewById(R.id.button_refresh).performClick();
		TestHost.waitUntil(() -> "10:05".equals(time.getText().toString()));
		assertEquals(6, DataBaseUtil.getWeatherByCity(main, "淮安").size());
	}

	@Test
	public void eachWeatherReplyIsReadAsItsOwnSixDays() throws Exception {
		// Parsing the same reply twice returns six days both times, so the result comes from that
		// reply alone and does not grow with earlier parses.
		String reply = HttpUtil.getWeather(app, "101190901");
		TrainUtil.parseJsonAndSaveDB(app, reply);
		assertEquals(6, TrainUtil.parseJsonAndSaveDB(app, reply).size());
	}

	@Test
	public void weatherOfflineOffersReconnectThenShowsTheCache() throws Exception {
		server.clock = TestHost.today(10, 0);
		MainActivity main = personCenter();
		// Offline on entry with no cached forecast, the page shows the reconnect button.
		TestHost.online(false);
		main.findViewById(R.id.button_to_weather).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.findViewById(R.id.bt_reconnect).isShown());
		TestHost.online(true);
		// Back online, a reconnect tap loads the forecast in the background and hides the
		// no-network panel.
		main.findViewById(R.id.bt_reconnect).performClick();
		TestHost.waitUntil(() -> "24℃~15℃".equals(text(main, R.id.textView_temp)));
		assertFalse(main.findViewById(R.id.linearlay_no_net).isShown());
		// the panel keeps its button for the next time it shows
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_reconnect).getVisibility());

		main.findViewById(R.id.button_back).performClick();
		ShadowLooper.idleMainLooper();
		// Going offline again after a successful load, the cached 10:00 forecast is shown and the
		// no-network panel stays hidden.
		TestHost.online(false);
		main.findViewById(R.id.button_to_weather).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("24℃~15℃", text(main, R.id.textView_temp));
		assertEquals("10:00", text(main, R.id.textView_time));
		assertFalse(main.findViewById(R.id.linearlay_no_net).isShown());
	}

	@Test
	public void ticketsBuyPayAndShowTheOrderCode() throws Exception {
		MainActivity main = signedIn();
		// the hidden "my tickets" entry
		main.switchFragment(new TicketsFragment());
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((ListView) main.findViewById(R.id.list_ticket)).getAdapter().getCount());
		main.findViewById(R.id.bt_buy_ticket).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming before a price is chosen only shows the price prompt toast.
		main.findViewById(R.id.bt_confirm_buyticket).performClick();
		assertEquals("请选择车票价格", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.bt_ticket_3).performClick();
		// With one ticket, reduce leaves the count at 1; add raises it to 2, and at 3.00 each the
		// total is 2 × 3.00 = ￥6.00.
		main.findViewById(R.id.bt_reduce_num).performClick();
		assertEquals("1", text(main, R.id.et_ticket_num));
		main.findViewById(R.id.bt_add_num).performClick();
		assertEquals("￥6.00", text(main, R.id.tv_ticketPrice_all));
		main.findViewById(R.id.bt_confirm_buyticket).performClick();
		ShadowLooper.idleMainLooper();

		TestHost.online(false);
		// Offline, the pay tap only shows the no-network toast and does not move on.
		main.findViewById(R.id.bt_to_zhifubao).performClick();
		assertEquals(main.getString(R.string.toast_no_net), ShadowToast.getTextOfLatestToast());
		TestHost.online(true);
		// Online, payment runs in the background and ends on the ticket list.
		main.findViewById(R.id.bt_to_zhifubao).performClick();
		TestHost.waitUntil(() -> shown(main) instanceof TicketsFragment);
		// The stored ticket keeps the count (2) and total (6) from the buy screen and gets an
		// order number from the payment.
		List<Ticket> tickets = DataBaseUtil.getAllTicketOfUser(main, PHONE);
		assertEquals(1, tickets.size());
		assertEquals(2, tickets.get(0).getNumber());
		assertEquals(6, tickets.get(0).getTotal());
		String order = tickets.get(0).getOrderNumber();
		assertNotNull(order);
		ListView list = (ListView) main.findViewById(R.id.list_ticket);
		// Idling lets the list lay out its rows before getChildAt.
		ShadowLooper.idleMainLooper();
		View row = list.getChildAt(0);
		assertEquals(order, ((TextView) row.findViewById(R.id.tv_ticket_ordernumber)).getText().toString());
		// The look button opens a dialog whose image holds a bitmap of the order code.
		row.findViewById(R.id.bt_ticket_look_ticket).performClick();
		Dialog code = ShadowDialog.getLatestDialog();
		assertTrue(code.isShowing());
		assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.image_code)).getDrawable()).getBitmap());
	}

	@Test
	public void aTappedTicketRowStillShowsTheOrderCode() throws Exception {
		MainActivity main = signedIn();
		// A ticket stored with only an order number and a phone is enough for a list row.
		Ticket ticket = new Ticket();
		ticket.setOrderNumber("20150001");
		ticket.setPhoneNum(PHONE);
		DataBaseUtil.createOrUpdateTicket(app, ticket);
		main.switchFragment(new TicketsFragment());
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.list_ticket);
		// The row is tapped before its button, and the code dialog must still open.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.getChildAt(0).findViewById(R.id.bt_ticket_look_ticket).performClick();
		Dialog code = ShadowDialog.getLatestDialog();
		assertTrue(code != null && code.isShowing() && code.findViewById(R.id.image_code) != null);
	}

	@Test
	public void ticketFromAPlannedLineEndsInThePersonCenterList() throws Exception {
		MainActivity main = signedIn();
		// the hidden "buy ticket" entry of the line preview
		Ticket planned = new Ticket();
		planned.setStartStationId(3L);
		planned.setEndStationId(6L);
		planned.setTicketPrice(2);
		main.sendTicketToTicketBuyFragment(planned);
		ShadowLooper.idleMainLooper();
		// The planned price of 2 shows as ￥2.00.
		assertEquals("￥2.00", text(main, R.id.tv_ticketPrice));
		main.findViewById(R.id.bt_confirm_buyticket).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.bt_to_zhifubao).performClick();
		TestHost.waitUntil(() -> shown(main) instanceof TicketsFragment);
		// After payment the person center tab is checked and the main screen no longer holds the
		// planned ticket.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_person_center)).isChecked());
		assertNull(main.getTicket());
		View row = ((ListView) main.findViewById(R.id.list_ticket)).getChildAt(0);
		// Station ids 3 and 6 resolve to these names in the seeded database.
		assertEquals("水门桥站", ((TextView) row.findViewById(R.id.tv_start_name)).getText().toString());
		assertEquals("里运河站", ((TextView) row.findViewById(R.id.tv_end_name)).getText().toString());
		// Back from the ticket list returns to the person center, not to the buy or pay screens.
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(shown(main) instanceof PersonCenterFragment);
	}

	@Test
	public void aRequestThreadEndsOnceItsToastsHaveHadTime() throws Exception {
		TrainThread push = new TrainThread(app);
		// The switch button's class name picks the push-state request, here sending off for this
		// IMEI.
		push.setParmToServer(TrainSwitchButton.class.getName(), TestHost.IMEI, false);
		push.start();
		// The thread needs the main looper to run its toasts, so each round advances it one second
		// and then joins for 100 ms, giving up after 100 rounds.
		for (int i = 0; i < 100 && push.isAlive(); i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			push.join(100);
		}
		assertFalse(push.isAlive());
	}

	@Test
	public void aPaymentReplyThatCannotBeReadStillClosesTheProgressDialog() throws Exception {
		MainActivity main = personCenter();
		// The server is stopped so another server can take its port and answer every path with
		// "{}", a two-byte body that matches the length sent.
		server.stop();
		HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", TrainServer.PORT), 0);
		odd.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("{}".getBytes());
			ex.close();
		});
		odd.start();
		try {
			TrainThread pay = new TrainThread(main);
			pay.setParmToServer(TicketsPayFragment.class.getName(), new Ticket());
			// beginAskServer shows the progress dialog and runs the request.
			main.beginAskServer(pay);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			// The dialog must close even though the reply lacks the payment fields.
			TestHost.waitUntil(() -> !progress.isShowing());
		} finally {
			// Frees the port whatever the assertions did.
			odd.stop(0);
		}
	}

	private MainActivity personCenter() throws Exception {
		// setup() runs create, start and resume, and each idle runs what that step and the tab
		// click posted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.rb_person_center).performClick();
		ShadowLooper.idleMainLooper();
		waitForIcons();
		return main;
	}

	/** Logs in on the login screen that the person center opened; returns the next main screen on the person center. */
	private MainActivity logIn(String phone, String psd) throws Exception {
		// The login screen is built on its own; the real flow opens it from the person center.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		((EditText) login.findViewById(R.id.edittext_phonenum)).setText(phone);
		((EditText) login.findViewById(R.id.edittext_psd)).setText(psd);
		login.findViewById(R.id.button_login).performClick();
		// The screen finishes only after the server accepts the login in the background.
		TestHost.waitUntil(() -> login.isFinishing());
		waitForIcons();
		return personCenter();
	}

	/** What a successful login leaves behind (TrainThread.dealLoginJson), then the person center. */
	private MainActivity signedIn() throws Exception {
		// These are the same records that a successful login writes: the user with its icon path
		// and IMEI, the current phone and the login flag.
		User user = new User();
		user.setCell(PHONE);
		user.setIconPath(Environment.getExternalStorageDirectory() + "/HuaiAn/icon/000790917.png");
		user.setIemi(TestHost.IMEI);
		DataBaseUtil.createOrUpdateUser(app, user);
		TrainUtil.saveCurrentPhoneToSP(app, PHONE);
		TrainUtil.setUserLoginRecord(app, true);
		return personCenter();
	}

	/** Each start downloads the server's icon zip, which replaces the icon folder. */
	private void waitForIcons() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		for (int i = 0; i < 2; i++) {
			// Settled means no download is running, the zip exists, the newIcon folder is gone and
			// the icon folder exists. The check runs twice with a pause so that a download
			// starting just after the first pass is also waited out.
			TestHost.waitUntil(() -> !TrainUtil.isDownloadingPic(app) && new File(ext, "HuaiAn/trainIconZip/icon.zip").exists()
					&& !new File(ext, "HuaiAn/newIcon").exists() && new File(ext, "HuaiAn/icon").isDirectory());
			Thread.sleep(200);
		}
	}

	private static Fragment shown(MainActivity main) {
		// Returns the fragment now in the main container, which is how the tests tell which screen
		// is showing.
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
