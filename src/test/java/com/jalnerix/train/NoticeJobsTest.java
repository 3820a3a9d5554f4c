/*
 * Exercises the notice features of MainActivity under Robolectric: fetching the notice list and
 * its read marks, the detail screen with comments, favourites and their sync, and registering the
 * push id and opening a push notification. Before each test a TrainServer is booted through
 * TestHost, and start builds a fresh activity. Helpers open the notice tab, favourites and
 * details, and wait through TestHost.waitUntil until asynchronous loads reach the views. login
 * writes the preference and database state of a logged-in user, so comment, collect and sync paths
 * find a user. Rows are found by the notice id each row shows, not by position.
 */
package com.jalnerix.train;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.fragment.NoticeFragment;
import com.jalnerix.train.model.Notice;
import com.jalnerix.train.model.User;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.TrainServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
	/**
	 * This phone shows in comment lists with its middle four digits starred, as 138****0001.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * Used for database and preference setup before any activity exists.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private TrainServer server;

	@Test
	public void openingTheNoticeTabListsTheMonthsNoticesUnread() throws Exception {
		MainActivity a = start();
		// The list must show exactly three rows, newest first.
		ListView list = openNotices(a, 3);
		assertEquals(Arrays.asList("端午假期加开班次", "清江浦站临时调整", "有轨电车1号线开通运营"), texts(list, R.id.text_notice_title));
		assertEquals(Arrays.asList("未读", "未读", "未读"), texts(list, R.id.text_notice_readed));
	}

	@Test
	public void onlyNoticesNewerThanTheLatestStoredReleaseAreFetchedAndReadOnesAreMarked() throws Exception {
		Notice n2 = new Notice();
		n2.setNoticeId("n2");
		n2.setTitle("清江浦站临时调整");
		// 432000000 ms is five days, so this stored notice is five days old.
		n2.setTime(new Date(System.currentTimeMillis() - 432000000L));
		// With release 2 already stored, only the newer notice n3 is fetched. The stored n2 keeps
		// its read mark.
		n2.setReleaseNum(2);
		n2.setReaded(true);
		DataBaseUtil.createNotice(app, n2);
		MainActivity a = start();
		ListView list = openNotices(a, 2);
		assertEquals(Arrays.asList("n3", "n2"), texts(list, R.id.text_notice_noticeid));
		assertEquals(Arrays.asList("未读", "已读"), texts(list, R.id.text_notice_readed));
	}

	@Test
	public void aNoticeStoredAsNotReadShowsUnreadAndItsDetailIsFetched() throws Exception {
		Notice n1 = new Notice();
		n1.setNoticeId("n1");
		n1.setTitle("有轨电车1号线开通运营");
		n1.setTime(new Date());
		n1.setReleaseNum(1);
		// A stored notice that is not yet read still shows unread, and opening it fetches its text
		// from the server.
		n1.setReaded(false);
		DataBaseUtil.createNotice(app, n1);
		MainActivity a = start();
		ListView list = openNotices(a, 3);
		assertEquals(Arrays.asList("未读", "未读", "未读"), texts(list, R.id.text_notice_readed));
		tap(list, "n1");
		TestHost.waitUntil(() -> text(a, R.id.text_notice_detail_message).startsWith("有轨电车1号线自体育馆站"));
	}

	@Test
	public void refreshFetchesNoticesAndToastsWhenOffline() throws Exception {
		MainActivity a = start();
		TestHost.online(false);
		// A count of 0 waits only for the adapter, since nothing loads while offline.
		ListView list = openNotices(a, 0);
		a.findViewById(R.id.button_refresh).performClick();
		assertEquals("获取网络数据失败", ShadowToast.getTextOfLatestToast());
		TestHost.online(true);
		a.findViewById(R.id.button_refresh).performClick();
		TestHost.waitUntil(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void detailIsFetchedStoredAsReadAndListsCommentsWithMaskedPhones() throws Exception {
		MainActivity a = start();
		openDetail(a, openNotices(a, 3), "n1");
		assertEquals("有轨电车1号线开通运营", text(a, R.id.text_notice_detail_title));
		assertTrue(text(a, R.id.text_notice_detail_message).startsWith("有轨电车1号线自体育馆站"));
		// Opening a detail stores that notice as read.
		assertTrue(DataBaseUtil.getNoticeByNoticeId(a, "n1").getReaded());
		ListView comments = (ListView) a.findViewById(R.id.list_user_comments);
		// The first comment's phone is masked. A comment with no phone shows the anonymous label.
		assertEquals(Arrays.asList("138****0001", "匿名"), texts(comments, R.id.text_comment_userphone));
		assertTrue(comments.isShown() && comments.getHeight() > 0);
	}

	@Test
	public void theCommentListKeepsTheHeightSetForItsRows() throws Exception {
		MainActivity a = start();
		openDetail(a, openNotices(a, 3), "n1");
		ListView comments = (ListView) a.findViewById(R.id.list_user_comments);
		TestHost.waitUntil(() -> comments.getChildCount() == 2);
		// Records the height the list set from its rows, so it can check that making another row
		// leaves that height alone.
		int height = comments.getLayoutParams().height;
		// the list makes a new row view
		comments.getAdapter().getView(1, null, comments);
		assertTrue(height > 0 && comments.getLayoutParams().height == height);
	}

	@Test
	public void offlineDetailShowsTheStoredCopyOnceReadElseReconnects() throws Exception {
		MainActivity a = start();
		openDetail(a, openNotices(a, 3), "n1");
		// After n1 was read online, going offline still shows its stored copy. n2 was never
		// opened, so it shows the reconnect view with an empty title until reconnecting online
		// loads it.
		a.findViewById(R.id.button_back).performClick();
		ShadowLooper.idleMainLooper();
		TestHost.online(false);
		ListView list = (ListView) a.findViewById(R.id.list_notice);
		openDetail(a, list, "n1");
		assertEquals("有轨电车1号线开通运营", text(a, R.id.text_notice_detail_title));
		a.findViewById(R.id.button_back).performClick();
		ShadowLooper.idleMainLooper();
		list = (ListView) a.findViewById(R.id.list_notice);
		tap(list, "n2");
		View reconnect = a.findViewById(R.id.linearlay_no_net);
		assertTrue(reconnect.isShown());
		assertEquals("", text(a, R.id.text_notice_detail_title));
		TestHost.online(true);
		a.findViewById(R.id.bt_reconnect).performClick();
		TestHost.waitUntil(() -> "清江浦站临时调整".equals(text(a, R.id.text_notice_detail_title)));
		assertFalse(reconnect.isShown());
	}

	@Test
	public void collectAndUncollectAreKeptInTheDatabaseAndTheUsersIds() throws Exception {
		login();
		MainActivity a = start();
		openDetail(a, openNotices(a, 3), "n1");
		View collect = a.findViewById(R.id.bt_collect_notice);
		collect.performClick();
		assertTrue(DataBaseUtil.getNoticeByNoticeId(a, "n1").getCollected());
		// The user's collected ids are kept as comma-terminated text, "n1," after one collect and
		// "" after uncollecting.
		assertEquals("n1,", DataBaseUtil.getUserByPhone(a, PHONE).getCollectNoticeIds());
		// The button's background switches between the collect and collectdown drawables with the
		// collected state.
		assertEquals(R.drawable.collectdown, shadowOf(collect.getBackground()).getCreatedFromResId());
		collect.performClick();
		assertFalse(DataBaseUtil.getNoticeByNoticeId(a, "n1").getCollected());
		assertEquals("", DataBaseUtil.getUserByPhone(a, PHONE).getCollectNoticeIds());
		assertEquals(R.drawable.collect, shadowOf(collect.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aPostedCommentIsStarredOutToastedOnceAndListed() throws Exception {
		login();
		MainActivity a = start();
		openDetail(a, openNotices(a, 3), "n3");
		((EditText) a.findViewById(R.id.et_notice_comment)).setText("好评，傻逼FUCK混蛋");
		a.findViewById(R.id.bt_commit_comment).performClick();
		TestHost.waitUntil(() -> "评论已发表".equals(ShadowToast.getTextOfLatestToast()));
		TestHost.waitUntil(() -> a.findViewById(R.id.bt_commit_comment).isEnabled());
		// Sending the same comment again toasts the duplicate warning instead of posting.
		a.findViewById(R.id.bt_commit_comment).performClick();
		TestHost.waitUntil(() -> "请勿重复提交评论".equals(ShadowToast.getTextOfLatestToast()));
		// The refresh is clicked only after it is enabled again, so it reloads the comment list,
		// which then holds one row.
		TestHost.waitUntil(() -> a.findViewById(R.id.button_refresh).isEnabled());
		a.findViewById(R.id.button_refresh).performClick();
		ListView comments = (ListView) a.findViewById(R.id.list_user_comments);
		TestHost.waitUntil(() -> comments.getChildCount() == 1);
		assertEquals(Arrays.asList("好评，***"), texts(comments, R.id.text_comment_context));
		assertEquals(Arrays.asList("138****0001"), texts(comments, R.id.text_comment_userphone));
	}

	@Test
	public void aCommentNeedsAUserAndText() throws Exception {
		MainActivity a = start();
		openDetail(a, openNotices(a, 3), "n3");
		((EditText) a.findViewById(R.id.et_notice_comment)).setText("很好");
		a.findViewById(R.id.bt_commit_comment).performClick();
		// Without a login, committing toasts that the user is not logged in. After logging in,
		// empty text toasts a request for a comment, and the button stays enabled.
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		login();
		((EditText) a.findViewById(R.id.et_notice_comment)).setText("");
		a.findViewById(R.id.bt_commit_comment).performClick();
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.bt_commit_comment).isEnabled());
	}

	@Test
	public void favouritesSyncWithTheServerOnceAUserIsLoggedIn() throws Exception {
		MainActivity a = start();
		openDetail(a, openNotices(a, 3), "n3");
		// A collect made while logged out is kept locally. Sync refuses without a login, and after
		// logging in it merges the server's favourites (n1) with n3 and stores a random code for
		// the user.
		a.findViewById(R.id.bt_collect_notice).performClick();
		a.findViewById(R.id.button_back).performClick();
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.rb_person_center).performClick();
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.layout_my_favorite).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) a.findViewById(R.id.list_notice);
		assertEquals(Arrays.asList("n3"), texts(list, R.id.text_notice_noticeid));
		a.findViewById(R.id.bt_sync_notice).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		login();
		a.findViewById(R.id.bt_sync_notice).performClick();
		TestHost.waitUntil(() -> "刷新收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Sorted because the merged rows come in no fixed order.
		assertEquals(Arrays.asList("n1", "n3"), sorted(texts(list, R.id.text_notice_noticeid)));
		assertTrue(DataBaseUtil.getUserByPhone(a, PHONE).getRandomCode() != null);
	}

	@Test
	public void aFavouriteWithoutATimeClearsTheTimeOfARecycledRow() throws Exception {
		for (String id : new String[] { "n1", "n2" }) {
			Notice n = new Notice();
			n.setNoticeId(id);
			// Only n1 has a time. n2 has none.
			n.setTime("n1".equals(id) ? new Date() : null);
			n.setCollected(true);
			DataBaseUtil.createNotice(app, n);
		}
		ListView list = openFavourites(start());
		int timed = texts(list, R.id.text_notice_noticeid).indexOf("n1");
		// With two rows, 1 - timed is the row without a time. Passing the timed row as the
		// recycled view checks that its old time text is cleared.
		View row = list.getAdapter().getView(1 - timed, list.getChildAt(timed), list);
		assertEquals("", ((TextView) row.findViewById(R.id.text_notice_time)).getText().toString());
	}

	@Test
	public void aSyncAnsweredAfterTheScreenTurnedIsToasted() throws Exception {
		login();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		openFavourites(controller.get());
		// the server answers only once the screen has turned
		synchronized (server) {
			controller.get().findViewById(R.id.bt_sync_notice).performClick();
			// Recreating the activity while the sync request is pending checks that the answer
			// still reaches a toast.
			controller.recreate();
		}
		TestHost.waitUntil(() -> "刷新收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theReceiverStoresThePushIdAndRegistersItWithTheImei() throws Exception {
		// The receiver's push id is registered under the IMEI, matches the id kept in preferences,
		// and the sent flag turns true.
		TestHost.waitUntil(() -> server.pushId(TestHost.IMEI) != null);
		assertEquals(TrainUtil.getStringFromSp(app, "pushid"), server.pushId(TestHost.IMEI));
		TestHost.waitUntil(() -> TrainUtil.getJpushCodeSendState(app));
	}

	@Test
	public void aPushIdTheServerMissedIsSentWhenTheAppStarts() throws Exception {
		// With the server stopped, registration fails, which is logged under TrainThread's tag,
		// and the sent flag stays false. A fresh server has no id until a newly started activity
		// sends the missed one.
		server.stop();
		ShadowLooper.idleMainLooper();
		TestHost.waitUntil(() -> ShadowLog.getLogsForTag(TrainThread.class.getName()).stream()
				.anyMatch(l -> l.msg.contains("isDeviceRegisterSuccess")));
		assertFalse(TrainUtil.getJpushCodeSendState(app));
		server = TestHost.boot();
		assertNull(server.pushId(TestHost.IMEI));
		Robolectric.buildActivity(MainActivity.class).setup();
		TestHost.waitUntil(() -> TrainUtil.getJpushCodeSendState(app));
		assertEquals(TrainUtil.getStringFromSp(app, "pushid"), server.pushId(TestHost.IMEI));
	}

	@Test
	public void anOpenedPushNotificationStartsTheAppOnTheNoticeList() throws Exception {
		// The broadcast is limited to the app's package. Opening the notification starts
		// MainActivity in a new task, and that activity shows the notice tab checked and loads
		// three notices.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof NoticeFragment);
		assertEquals(R.id.rb_notice, ((android.widget.RadioGroup) a.findViewById(R.id.rg)).getCheckedRadioButtonId());
		ListView list = (ListView) a.findViewById(R.id.list_notice);
		TestHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}

	/** A fresh stand-in server for each test, so comments, favourites and push ids start from data.json. */
	@Before
	public void boot() throws Exception {
		// The first boot is stopped at once, and only the second server is kept for the test.
		TestHost.boot().stop();
		server = TestHost.boot();
	}

	private MainActivity start() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idled so setup posts have run before the test clicks anything.
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** What LoginFragment's success path stores for a logged-in user. */
	private void login() {
		// Writes the current phone to preferences, a user row with that phone and the IMEI, and
		// the login flag.
		TrainUtil.saveCurrentPhoneToSP(app, PHONE);
		User user = new User();
		user.setCell(PHONE);
		user.setIemi(TestHost.IMEI);
		DataBaseUtil.createOrUpdateUser(app, user);
		TrainUtil.setUserLoginRecord(app, true);
	}

	private static ListView openNotices(MainActivity a, int count) throws Exception {
		a.findViewById(R.id.rb_notice).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) a.findViewById(R.id.list_notice);
		// Waits until the adapter is set and exactly count rows are laid out.
		TestHost.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == count);
		return list;
	}

	private static ListView openFavourites(MainActivity a) {
		a.findViewById(R.id.rb_person_center).performClick();
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.layout_my_favorite).performClick();
		ShadowLooper.idleMainLooper();
		return (ListView) a.findViewById(R.id.list_notice);
	}

	private static void openDetail(MainActivity a, ListView list, String noticeId) throws Exception {
		tap(list, noticeId);
		// A non-empty title means the detail has loaded.
		TestHost.waitUntil(() -> text(a, R.id.text_notice_detail_title).length() > 0);
	}

	private static void tap(ListView list, String noticeId) {
		// The row whose notice-id view shows this id, clicked with its position also used as the
		// item id.
		int i = texts(list, R.id.text_notice_noticeid).indexOf(noticeId);
		list.performItemClick(list.getChildAt(i), i, i);
		ShadowLooper.idleMainLooper();
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts the visible rows of a list show in one of their views. */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each laid-out row must contain a TextView with this id. Only visible rows are read.
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static List<String> sorted(List<String> list) {
		// Sorts the given list in place and returns that same list.
		java.util.Collections.sort(list);
		return list;
	}
}
