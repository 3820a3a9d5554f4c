/*
 * Checks that on a first start the login screen shows the guide fragment with its welcome image
 * visible.
 */
package com.jalnerix.train;

import android.support.v4.app.Fragment;

import com.jalnerix.train.activity.LoginActivity;
import com.jalnerix.train.fragment.GuideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheGuide() throws Exception {
		// The server is booted before the activity starts, so start-up requests have a server to
		// reach.
		TestHost.boot();
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		ShadowLooper.idleMainLooper();
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_login);
		assertTrue(shown instanceof GuideFragment);
		assertTrue(shown.getView().findViewById(R.id.iv_welcome).isShown());
	}
}
