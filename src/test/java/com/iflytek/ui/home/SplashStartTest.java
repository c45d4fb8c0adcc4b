/*
 * Drives SplashActivity from the package's launch intent through three starts: a first run with
 * the guide, a start carrying a push message, and a start with splash pictures already downloaded
 * and cached. watchFor moves the main looper forward in 100 ms steps and returns the first
 * activity the splash starts, or null once the window has passed; tests use a null to show the
 * splash is still waiting. The first test also runs a second start in the same test, so that one
 * sees the guide-seen state the first start left behind. Every test starts StandInServer, which
 * answers the start-up calls.
 */
package com.iflytek.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.ui.StandInScreens;
import com.iflytek.http.StandInServer;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.SplashActivity;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import java.io.File;
import java.io.FileOutputStream;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.alibaba.fastjson.JSON;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash: the first-run guide, the start-up work against the stand-in, then the home. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest extends StandInScreens {

	/**
	 * The package manager resolves this from the manifest's launcher entry, so the test also
	 * proves that entry is SplashActivity.
	 */
	static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/**
	 * idleFor advances the looper clock, so delayed posts fire in looper time, while the short
	 * real sleep gives background threads time to run; ms=3000 makes 30 steps.
	 */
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
		// the guide waits for the user; the start-up work has run meanwhile: the service was asked
		// for the server's uid and client settings
		assertNull(watchFor(splash, 3000));
		java.util.List<String> asked = new java.util.ArrayList<String>();
		// Drains every service start recorded on the application, collecting each intent's
		// "method" extra.
		for (Intent started; (started = shadowOf(splash.getApplication()).getNextStartedService()) != null;) {
			asked.add(started.getStringExtra("method"));
		}
		assertTrue(asked.toString(), asked.contains("query_uid") && asked.contains("query_server_configs"));
		splash.findViewById(R.id.guide_start).performClick();
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeTabFragmentActivity.class.getName(), home.getComponent().getClassName());
		// A plain launch carries the page id "00".
		assertEquals("00", home.getStringExtra("key_push_pageid"));
		assertTrue(splash.isFinishing());

		// the next start goes to the home by itself, without the guide
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		// With the guide marked as seen, the guide pager is not inflated.
		assertNull(again.findViewById(R.id.exp_viewpager));
		Intent next = watchFor(again, 3000);
		assertEquals(HomeTabFragmentActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aStartFromAPushMessageOpensTheHomeWithTheMessagesPageOnTop() throws Exception {
		StandInServer.start();
		// fastjson accepts unquoted keys and single quotes, and meta.id names the ring to open.
		BaiduPushMessage msg = new BaiduPushMessage(JSON.parseObject(
				"{id:'m1',title:'新铃声',type:'1',subtype:'9',burl:'b',meta:{id:'r003'}}"));
		Intent launch = launcher().putExtra("from_msg_start_msg", msg);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// started together (startActivities): the home beneath, the message's page on top
		Intent page = watchFor(splash, 2000);
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeTabFragmentActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(RingDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("r003", page.getStringExtra("workid"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void keptSplashPicturesSlideAndThenTheHomeOpens() throws Exception {
		StandInServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// the guide was seen on an earlier start; the pictures of the server's list are downloaded
		app.getSharedPreferences(app.getString(R.string.start_client_log_file), Context.MODE_PRIVATE).edit()
				.putInt("last_splash_guide_ver", 1).commit();
		QuerySplashImagesResult list = new QuerySplashImagesResult();
		for (String url : new String[] { "http://127.0.0.1/p1.png", "http://127.0.0.1/p2.png" }) {
			SplashImageItem item = new SplashImageItem();
			item.mId = url;
			item.mUrl = url;
			// Writing a small PNG to each item's file path makes the picture count as already
			// downloaded.
			File file = new File(item.getFilePath());
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			list.addImage(item);
		}
		// The list is kept under "splash_images" with -1 passed as the last argument.
		CacheForEverHelper.put("splash_images", list, -1);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// past the one second a single picture stays: the pictures slide first
		assertNull(watchFor(splash, 1500));
		Intent home = null;
		// Each round waits up to 8 seconds of real time, covering 100 ms of looper time plus a 50
		// ms sleep.
		long end = System.currentTimeMillis() + 8000;
		while (home == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			home = watchFor(splash, 100);
		}
		// The pager reached the second picture, index 1, before the home opened.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(HomeTabFragmentActivity.class.getName(), home.getComponent().getClassName());
	}
}
