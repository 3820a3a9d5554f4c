package com.jalnerix.train;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.LocationUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.TrainServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app before it starts: the install-time permissions of its manifest
 * (targetSdk 22), an IMEI, and the stand-in server on this machine.
 */
public class TestHost {
	/**
	 * The server keys each device's push state by this id.
	 */
	public static final String IMEI = "860000000000001";
	/**
	 * This stays static for the whole process, so every fix, across tests too, is 2 s after the
	 * last one.
	 */
	private static long fixNanos;

	public static TrainServer boot() throws Exception {
		// Every request looper, interrupted or not, is quit before the statics are reset.
		endRequestThreads(false);
		newProcess();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		// All requested permissions are granted at once, as an install with targetSdk 22 does.
		shadowOf(app).grantPermissions(permissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		TrainServer server = TrainServer.start(TrainServer.PORT);
		server.clock = null; // the real time, whatever an earlier test set
		return server;
	}

	/** Statics live as long as the process: drop the database helper and location client of an earlier test. */
	private static void newProcess() throws Exception {
		Field helper = DataBaseUtil.class.getDeclaredField("datahelper");
		helper.setAccessible(true);
		// The helper is released only when one was taken, so the release count matches the
		// acquires.
		if (helper.get(null) != null) {
			OpenHelperManager.releaseHelper();
			helper.set(null, null);
		}
		Field client = LocationUtil.class.getDeclaredField("locationClient");
		client.setAccessible(true);
		client.set(null, null);
	}

	/** A time of day today, for the server's clock. */
	public static long today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// Milliseconds are kept, so today(10, 0) is 10:00:00.xxx and still shows as "10:00".
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	/** The device's network: connected Wi-Fi, or none. */
	public static void online(boolean on) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** A GPS fix 2 s after the previous one; the app gets a second to handle it. */
	public static void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		fixNanos += 2000000000L;
		location.setElapsedRealtimeNanos(fixNanos);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** Runs the main looper until the condition holds: the app's requests answer on their own threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// The looper is idled once before the first check so work that is already posted runs.
		ShadowLooper.idleMainLooper();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 15 s");
			}
			Thread.sleep(20);
			// Interrupted request threads are ended on each round. Otherwise their loopers spin
			// until the 15 s timeout.
			endRequestThreads(true);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * A request thread interrupts itself when done and then loops on its own looper. On a device
	 * that loop sleeps; on this host an interrupted looper spins, so the test host ends it.
	 */
	private static void endRequestThreads(boolean onlyInterrupted) {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			Thread thread = looper.getThread();
			// HandlerThreads are Android's own (such as the one that writes shared preferences)
			if (looper != Looper.getMainLooper() && !(thread instanceof HandlerThread)
					&& (!onlyInterrupted || thread.isInterrupted())) {
				looper.quit();
			}
		}
	}
}
