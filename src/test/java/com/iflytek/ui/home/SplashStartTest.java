package com.iflytek.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.http.StandInServer;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SplashActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash: the first-run guide, the start-up work against the stand-in, then the home. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

	@AfterClass
	public static void tearDownClass() {
		StandInServer.stop();
	}

	static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	static Intent watchFor(SplashActivity splash, long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void theFirstRunShowsTheGuideWhoseKeyOpensTheHomeAndIsNotShownAgain() throws Exception {
		StandInServer.start();
		Intent launch = launcher();
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertNotNull(splash.findViewById(R.id.exp_viewpager));
		// the guide waits for the user; the start-up work has run meanwhile: the server's uid is kept
		assertNull(watchFor(splash, 3000));
		assertTrue(MyApplication.getInstance().getQueryConfigs() != null);
		splash.findViewById(R.id.guide_start).performClick();
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeTabFragmentActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("00", home.getStringExtra("key_push_pageid"));
		assertTrue(splash.isFinishing());

		// the next start goes to the home by itself, without the guide
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		assertNull(again.findViewById(R.id.exp_viewpager));
		Intent next = watchFor(again, 3000);
		assertEquals(HomeTabFragmentActivity.class.getName(), next.getComponent().getClassName());
	}
}
