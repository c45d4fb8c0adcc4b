/*
 * Follows a push message from delivery by the push SDK through its notification to what a tap or a
 * dismissal does. Each test binds push in setUp. push() delivers a message and finds its
 * notification by the id's hash, fire() sends one of that notification's PendingIntents and drains
 * the main looper, and started() empties the started-activity queue to find the page opened.
 * Whether KuRingManagerService is listed among the running services decides the route: with it, a
 * tap opens the page for the message's subtype; without it, the tap goes through SplashActivity.
 * The update test starts StandInServer, which stopServer stops once after the class.
 */
package com.iflytek.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.baidu.android.pushservice.PushManager;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.AppConfig;
import com.iflytek.http.StandInServer;
import com.iflytek.http.appdownload.AppDownloadInfo;
import com.iflytek.http.appdownload.AppDownloadManager;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.helper.DownloadPathHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A push message delivered by the push SDK, shown in the status bar, then tapped or dismissed
 * (PushMessageTransitReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTransitReceiverTest {

	private Application app;

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CacheForEverHelper.init(app);
		AppContext.getInstance().init(app);
		PushManager.startWork(app, 0, PushHelper.getMetaValue(app, "api_key"));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Replaces the shadow ActivityManager's running-service list; false leaves it empty, so
	 * KuRingManagerService appears not to run.
	 */
	private void setServiceRunning(boolean running) {
		ArrayList<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		if (running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app.getPackageName(), KuRingManagerService.class.getName());
			list.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** Delivers the message through the push SDK and returns the notification it shows. */
	private Notification push(String json) {
		// deliverMessage must accept the JSON; the looper pass then lets the notification be
		// posted.
		assertTrue(PushManager.deliverMessage(app, json, null));
		idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String id = com.alibaba.fastjson.JSONObject.parseObject(json).getString("id");
		for (StatusBarNotification n : nm.getActiveNotifications()) {
			// Notifications are posted with the message id's String hashCode as their id, so each
			// distinct id gets its own notification.
			if (n.getId() == id.hashCode()) {
				return n.getNotification();
			}
		}
		throw new AssertionError("not shown: " + json);
	}

	private static void fire(PendingIntent p) throws Exception {
		p.send();
		idle();
	}

	/** The activity of that class started since the last call (the others are dropped), or null. */
	private Intent started(String className) {
		Intent found = null;
		Intent i;
		// Drains the whole queue and keeps the last match, so each call sees only activities
		// started since the previous call.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Like the delivery test's builder, but the title includes the id and extra is appended raw as
	 * more top-level fields, such as "userid":"u100".
	 */
	private static String msg(String id, String type, String subType, String meta, String extra) {
		return "{\"id\":\"" + id + "\",\"title\":\"标题" + id + "\",\"description\":\"说明\",\"type\":\"" + type
				+ "\",\"subtype\":\"" + subType + "\",\"burl\":\"http://127.0.0.1/b\""
				+ (meta == null ? "" : ",\"meta\":" + meta) + (extra == null ? "" : "," + extra) + "}";
	}

	/** The value a page is opened with: an extra, or "bundle/key" for a value inside a bundle extra. */
	private static Object value(Intent page, String where) {
		// "key_item/kuring_res_id" reads key kuring_res_id from the Bundle extra key_item; a name
		// without '/' is read as a plain extra.
		if (where.contains("/")) {
			Bundle b = page.getBundleExtra(where.substring(0, where.indexOf('/')));
			return b.get(where.substring(where.indexOf('/') + 1));
		}
		return page.getExtras().get(where);
	}

	@Test
	public void aTappedNotificationOpensThePageOfItsKindWhileTheAppRuns() throws Exception {
		setServiceRunning(true);
		// subtype, what the message carries, the page, where the page finds it, its value
		String[][] kinds = {
				{ "4", "{\"url\":\"http://127.0.0.1/page\"}", "com.iflytek.ui.WebViewActivity", "url", "http://127.0.0.1/page" },
				{ "5", "{\"id\":\"ask1\"}", "com.iflytek.ui.act.SeekRingDetailActivity", "come_from_seekringtab/askring_id", "ask1" },
				{ "6", "{\"id\":\"k1\"}", "com.iflytek.ui.KuRingDetailActivity", "key_item/kuring_res_id", "k1" },
				{ "8", "{\"id\":\"k2\"}", "com.iflytek.ui.KuRingDetailActivity", "key_item/kuring_res_type", "2" },
				{ "9", "{\"id\":\"r001\"}", "com.iflytek.ui.RingDetailActivity", "workid", "r001" },
				{ "10", "{\"url\":\"http://127.0.0.1/act\",\"id\":\"a1\"}", "com.iflytek.ui.KuRingCordovaActivity", "link_url", "http://127.0.0.1/act" },
				{ "11", "{\"id\":\"e1\"}", "com.iflytek.ui.act.ExclusiveMainPageActivity", "excid", "e1" },
				{ "12", null, "com.iflytek.ui.create.CreateWorkActivity", "tts_bundle_param/key_enter_from_splash", "true" },
				{ "13", null, "com.iflytek.ui.search.TextSearchActivity", null, null },
				{ "14", "{\"txt\":\"晴天\"}", "com.iflytek.ui.search.SearchResultActivity", "msg_key", "晴天" } };
		// Numbers the messages k0, k1 and so on, because a repeated id would be dropped and no new
		// notification would appear.
		int n = 0;
		for (String[] kind : kinds) {
			fire(push(msg("k" + (n++), "1", kind[0], kind[1], null)).contentIntent);
			Intent page = started(kind[2]);
			assertNotNull(kind[0], page);
			if (kind[3] != null) {
				// String.valueOf lets non-string extras such as the resource type 2 or the splash
				// flag true compare with the table's text; subtype 13 has no value to check, so
				// only the page is asserted.
				assertEquals(kind[0], kind[4], String.valueOf(value(page, kind[3])));
			}
		}
		// A type-2 message takes the user id from a top-level "userid" field rather than from
		// meta.
		fire(push(msg("u1", "2", "3", null, "\"userid\":\"u100\"")).contentIntent);
		assertEquals("u100", started("com.iflytek.ui.MessageActivity").getStringExtra("userid"));
	}

	@Test
	public void aTapWhileTheAppIsNotRunningStartsItThroughTheSplashWithTheMessage() throws Exception {
		setServiceRunning(false);
		// With no service running, the tap starts SplashActivity, which carries the whole message
		// under "from_msg_start_msg".
		fire(push(msg("s1", "1", "9", "{\"id\":\"r002\"}", null)).contentIntent);
		Intent splash = started("com.iflytek.ui.SplashActivity");
		assertEquals("r002", ((BaiduPushMessage) splash.getSerializableExtra("from_msg_start_msg")).mMetaData.mID);
		// the opened message is no longer kept as shown, and its notification is gone
		ArrayList kept = ((CacheForEverHelper.ArrayListPushHelper) CacheForEverHelper.get("key_notification")).mList;
		// After the tap, the message no longer appears among the kept messages.
		for (Object o : kept) {
			assertTrue(!"s1".equals(((BaiduPushMessage) o).mID));
		}
		assertEquals(0, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getActiveNotifications().length);
	}

	@Test
	public void aDismissedNotificationIsReported() throws Exception {
		// EVENTS is shared between tests, so it is cleared first and the check below sees only
		// this dismissal.
		FlowerCollector.EVENTS.clear();
		// The delete intent is what the status bar fires on dismissal; it records
		// "event:msg_clear" and opens no page.
		fire(push(msg("d1", "1", "9", "{\"id\":\"r003\"}", null)).deleteIntent);
		assertTrue(FlowerCollector.EVENTS.contains("event:msg_clear"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anUpdatePushQueuesTheClientPackageDownload() throws Exception {
		StandInServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Subtype 1 carries the package URL in meta; the file is served at AppConfig's default
		// base URL.
		String url = AppConfig.getDefaultBaseUrl() + "client.apk";
		fire(push(msg("up1", "1", "1", "{\"url\":\"" + url + "\"}", null)).contentIntent);

		Intent start;
		// The tap may start other services first, so the queue is scanned until
		// KuRingManagerService; assertNotNull fails if the queue runs dry before then.
		do {
			start = shadowOf(app).getNextStartedService();
			assertNotNull(start);
		} while (!KuRingManagerService.class.getName().equals(start.getComponent().getClassName()));
		// Robolectric records startService without running the service, so the test builds it with
		// the captured intent and runs onStartCommand itself (flags 0, start id 1).
		ServiceController<KuRingManagerService> controller = Robolectric.buildService(KuRingManagerService.class, start)
				.create().startCommand(0, 1);
		// appDownloadManager is private, so reflection reads the manager the command created, and
		// then its current task.
		Field f = KuRingManagerService.class.getDeclaredField("appDownloadManager");
		f.setAccessible(true);
		final AppDownloadInfo info = ((AppDownloadManager) f.get(controller.get())).currentTask.info;
		assertEquals("0", info.appId);
		// The download finishes off the main thread, so await polls for up to 15 s; the saved file
		// must then be 48 * 1024 = 49152 bytes at the path DownloadPathHelper gives for the URL.
		assertTrue(await(() -> info.status == AppDownloadInfo.STATUS_DONE));
		assertEquals(48 * 1024, new File(DownloadPathHelper.getSavePath(app, url)).length());
	}

	/**
	 * Each round drains the main looper first, so main-thread callbacks that update the condition
	 * run, then checks, then sleeps 20 ms; it returns false once 15000 ms pass without the
	 * condition holding.
	 */
	private static boolean await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
