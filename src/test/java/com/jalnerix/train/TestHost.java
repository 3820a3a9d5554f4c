package com.jalnerix.train;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.LocationUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.TrainServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app before it starts: the install-time permissions of its manifest
 * (targetSdk 22), an IMEI, and the stand-in server on this machine.
 */
public class TestHost {
	public static final String IMEI = "860000000000001";

	public static TrainServer boot() throws Exception {
		endRequestThreads(false);
		newProcess();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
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
		if (helper.get(null) != null) {
			OpenHelperManager.releaseHelper();
			helper.set(null, null);
		}
		Field client = LocationUtil.class.getDeclaredField("locationClient");
		client.setAccessible(true);
		client.set(null, null);
	}

	/** Runs the main looper until the condition holds: the app's requests answer on their own threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		ShadowLooper.idleMainLooper();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 15 s");
			}
			Thread.sleep(20);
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
