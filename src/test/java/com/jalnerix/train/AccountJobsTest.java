/*
 * Drives LoginActivity under Robolectric through launch routing, login, registration and password
 * recovery against a TrainServer started by TestHost.boot. Each flow builds a fresh activity with
 * start(), types into fields, clicks buttons, and idles the main looper so fragment changes
 * commit. Input checks answer synchronously, so their toasts are asserted at once. Server replies
 * arrive later, so waitToast and assertMainStarted poll through TestHost.waitUntil. newUser
 * registers an account over HTTP, so each test gets a phone no other test has touched.
 */
package com.jalnerix.train;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jalnerix.train.activity.LoginActivity;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.fragment.FindPsdFragment;
import com.jalnerix.train.fragment.GuideFragment;
import com.jalnerix.train.fragment.LoginFragment;
import com.jalnerix.train.fragment.RegisterFragment;
import com.jalnerix.train.fragment.ResetPsdFragment;
import com.jalnerix.train.model.User;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
public class AccountJobsTest {
	/**
	 * The server returned by boot. Tests ask it for issued check codes.
	 */
	private TrainServer server;
	/**
	 * Replaced on every start(). Helpers always act on the latest activity.
	 */
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestHost.boot();
	}

	@Test
	public void launchRoutesToGuideLoginOrMain() throws Exception {
		// On the first launch the guide fragment is shown.
		start();
		assertTrue(shown() instanceof GuideFragment);
		// Once a start has been counted, launching skips the guide, shows no fragment, finishes,
		// and opens main.
		TrainUtil.addStartTimesToSp(RuntimeEnvironment.getApplication());
		start();
		assertNull(shown());
		assertTrue(activity.isFinishing());
		assertMainStarted();
		// With the exit flag set, launching stops at the login fragment instead of entering main.
		TrainUtil.setUserExit(activity, true);
		start();
		assertTrue(shown() instanceof LoginFragment);
		assertFalse(activity.isFinishing());
		// the login screen clears the flag: the next start goes straight in again
		assertFalse(TrainUtil.isUserExit(activity));
	}

	@Test
	public void guideAnimatesAndOpensLogin() throws Exception {
		start();
		ImageView welcome = (ImageView) activity.findViewById(R.id.iv_welcome);
		assertTrue(((AnimationDrawable) welcome.getBackground()).isRunning());
		toLogin();
		assertTrue(shown() instanceof LoginFragment);
	}

	@Test
	public void goodLoginSavesUserAndEntersApp() throws Exception {
		// The phone is registered directly on the server, not through the UI.
		String phone = newUser(); // with the server's first icon
		start();
		toLogin();
		login(phone, "123456");
		waitToast("登录成功");
		assertMainStarted();
		assertTrue(TrainUtil.getUserLoginRecord(activity));
		assertEquals(phone, TrainUtil.getCurrentPhoneFromSP(activity));
		User user = DataBaseUtil.getUserByPhone(activity, phone);
		// The stored icon path ends in the server's icon file name. The login response evidently
		// includes the icon.
		assertTrue(user.getIconPath().endsWith("/HuaiAn/icon/000790917.png"));
		// The user row records the IMEI that TestHost reports for the device.
		assertEquals(TestHost.IMEI, user.getIemi());
	}

	@Test
	public void goodLoginLeavesNoProgressDialogOpen() throws Exception {
		String phone = newUser();
		start();
		toLogin();
		login(phone, "123456");
		waitToast("登录成功");
		// After the success toast, every dialog the activity opened must end up closed.
		TestHost.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void loginChecksInputAndShowsServerRefusals() throws Exception {
		start();
		toLogin();
		// An empty phone and a non-13x number give the same prompt. Both are rejected before any
		// request is made.
		login("", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login("12800000001", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// A three-character password is treated as if none were entered.
		login("13800000001", "123");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		login("13899999999", "123456");
		// Refusals for an unknown user and a wrong password come from the server, so the test
		// waits for them.
		waitToast("用户不存在");
		login("13800000001", "1234567");
		waitToast("密码错误");
		// After the refusals, nothing was started and no login was recorded.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(TrainUtil.getUserLoginRecord(activity));
	}

	@Test
	public void skipLoginOpensMain() throws Exception {
		start();
		toLogin();
		// Skipping login opens main without recording a login.
		activity.findViewById(R.id.button_jump_login).performClick();
		assertMainStarted();
		assertTrue(activity.isFinishing());
		assertFalse(TrainUtil.getUserLoginRecord(activity));
	}

	@Test
	public void registerNewPhoneWithDictionaryChoicesEntersApp() throws Exception {
		start();
		toLogin();
		activity.findViewById(R.id.button_to_register).performClick();
		// The fragment switch is committed only after the posted transaction runs.
		ShadowLooper.idleMainLooper();
		assertTrue(shown() instanceof RegisterFragment);
		Spinner gender = (Spinner) activity.findViewById(R.id.spinner_gender);
		Spinner age = (Spinner) activity.findViewById(R.id.spinner_age);
		Spinner career = (Spinner) activity.findViewById(R.id.spinner_career);
		// Each spinner's first item is the placeholder, so gender has two real choices and career
		// has five.
		assertEquals(3, gender.getCount());
		assertEquals("请选择", gender.getItemAtPosition(0));
		assertEquals("18-25岁", age.getItemAtPosition(2));
		assertEquals(6, career.getCount());
		// Position 2 maps to the dictionary code of the second real value. Gender becomes A1A2 and
		// age becomes A2A2.
		gender.setSelection(2);
		age.setSelection(2);
		ShadowLooper.idleMainLooper();
		String phone = newPhone();
		register(phone, "abcd", "ABCD", "me@example.com");
		waitToast("注册成功");
		assertMainStarted();
		User user = DataBaseUtil.getUserByPhone(activity, phone);
		assertEquals("A1A2", user.getGender());
		assertEquals("A2A2", user.getAge());
		// Career is left on the placeholder, so no code is stored.
		assertNull(user.getCareer());
		assertNotNull(user.getRandomCode());
		assertTrue(TrainUtil.getUserLoginRecord(activity));
	}

	@Test
	public void registerChecksFieldsInOrderAndRefusesRegisteredPhone() throws Exception {
		start();
		toLogin();
		activity.findViewById(R.id.button_to_register).performClick();
		ShadowLooper.idleMainLooper();
		// Each call makes one more field valid, which shows the order of checks: phone, password,
		// confirmation, match, email, email format.
		register("1380000000", "", "", "");
		assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
		register("13800000001", "123", "", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		register("13800000001", "123456", "123", "");
		assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
		register("13800000001", "123456", "123457", "");
		assertEquals("确认密码输入有误", ShadowToast.getTextOfLatestToast());
		register("13800000001", "123456", "123456", "");
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		register("13800000001", "123456", "123456", "me@example");
		assertEquals("邮箱输入有误", ShadowToast.getTextOfLatestToast());
		// 13800000001 already exists on the server, so the refusal arrives asynchronously.
		register("13800000001", "123456", "123456", "me@example.com");
		waitToast(activity.getString(R.string.toast_the_user_has_registered));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void findAndResetPasswordAfterGuideReturnsToLogin() throws Exception {
		String phone = newUser();
		start();
		toLogin();
		toFindPsd();
		// An unregistered phone is refused and the find-password screen stays.
		findPsd("13899999999");
		waitToast(activity.getString(R.string.toast_mobile_phone_number_is_not_registered));
		assertTrue(shown() instanceof FindPsdFragment);
		findPsd(phone);
		waitToast("发送邮件成功");
		assertTrue(shown() instanceof ResetPsdFragment);
		// The test reads the code the server issued for this phone, as if from the mail.
		resetAndLogin(phone, server.checkCode(phone));
	}

	@Test
	public void resetWithCodeInHandAfterLogoutReturnsToLogin() throws Exception {
		String phone = newUser();
		// A counted start plus the exit flag makes launch open the login fragment directly, with
		// no guide.
		TrainUtil.addStartTimesToSp(RuntimeEnvironment.getApplication());
		TrainUtil.setUserExit(RuntimeEnvironment.getApplication(), true);
		start();
		toFindPsd();
		findPsd(phone);
		waitToast("发送邮件成功");
		String code = server.checkCode(phone);
		// the user leaves the reset screen and comes back with the mailed code
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(shown() instanceof FindPsdFragment);
		// This button goes to the reset screen without sending a new mail, so the earlier code
		// should still work.
		activity.findViewById(R.id.button_jump_sendemail).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown() instanceof ResetPsdFragment);
		resetAndLogin(phone, code);
	}

	/** On the reset screen: checks the inputs, a wrong code, then the right one and the new login. */
	private void resetAndLogin(String phone, String code) throws Exception {
		// Empty code and empty password are caught locally. A prefixed code is refused by the
		// server, and the reset screen stays.
		reset("", "abcdef");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		reset(code, "");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		reset("x" + code, "abcdef");
		waitToast(activity.getString(R.string.toast_checkCode_error));
		assertTrue(shown() instanceof ResetPsdFragment);
		reset(code, "abcdef");
		waitToast("重置密码成功");
		// After a successful reset the activity returns to login. The old password fails and the
		// new one succeeds.
		TestHost.waitUntil(() -> shown() instanceof LoginFragment);
		login(phone, "123456");
		waitToast("密码错误");
		login(phone, "abcdef");
		waitToast("登录成功");
		assertMainStarted();
	}

	private void start() {
		// setup() runs create, start and resume. Idling then runs the work those steps posted.
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	private Fragment shown() {
		// All of the login flow's screens are swapped in this one container.
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_login);
	}

	private void toLogin() {
		activity.findViewById(R.id.button_guide).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void toFindPsd() {
		activity.findViewById(R.id.button_to_find_psd).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown() instanceof FindPsdFragment);
	}

	private void login(String phone, String psd) {
		type(R.id.edittext_phonenum, phone);
		type(R.id.edittext_psd, psd);
		activity.findViewById(R.id.button_login).performClick();
	}

	private void register(String phone, String psd, String again, String email) {
		type(R.id.et_phone, phone);
		type(R.id.et_psd, psd);
		type(R.id.et_psd_again, again);
		type(R.id.et_email, email);
		activity.findViewById(R.id.button_regisiter).performClick();
	}

	private void findPsd(String phone) {
		type(R.id.et_phone, phone);
		activity.findViewById(R.id.button_send_email).performClick();
	}

	private void reset(String code, String psd) {
		type(R.id.et_check_code, code);
		type(R.id.et_newpsd, psd);
		activity.findViewById(R.id.button_resetpsd).performClick();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void waitToast(final String text) throws Exception {
		// The recorded toasts are cleared after each match, so a later wait cannot be satisfied by
		// an earlier toast with the same text.
		TestHost.waitUntil(() -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	private void assertMainStarted() throws Exception {
		// peek leaves the intent queued while polling. get then consumes it, so the next check
		// sees only later starts.
		TestHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	private static String newPhone() {
		// The result has 11 digits: 135 followed by 10000000..99999999. A nextInt of 0 gives
		// 13510000000.
		return "135" + (10000000 + new Random().nextInt(90000000));
	}

	/** A user registered on the server, with password 123456, that no other test knows. */
	private static String newUser() throws Exception {
		String phone = newPhone();
		// The JSON is posted to the server's register endpoint on loopback. This bypasses the app
		// and its input checks.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TrainServer.PORT + "/train/userRegister").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("{\"cell\":\"" + phone + "\",\"password\":\"123456\"}").getBytes("UTF-8"));
		out.close();
		// Anything but HTTP 200 fails the calling test before the phone is used.
		assertEquals(200, c.getResponseCode());
		return phone;
	}
}
