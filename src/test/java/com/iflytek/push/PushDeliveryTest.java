/*
 * Checks what the push SDK's PushManager hands the app. startWork binds the device: the bind
 * result is stored as BaiduUserInfo in CacheForEverHelper, its channel id is copied into
 * AppContext, and an "update_baidu_push_account" broadcast is sent. A message delivered after that
 * is kept under "key_notification" and shown as one notification, and tapping it sends a broadcast
 * to PushMessageTransitReceiver that carries the parsed message. setUp initialises
 * CacheForEverHelper and AppContext before each test, because both are read after the bind.
 */
package com.iflytek.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.ui.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

/** What the push service hands the app: the bind after startWork, then messages. */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CacheForEverHelper.init(app);
		AppContext.getInstance().init(app);
	}

	/**
	 * Builds a push message as JSON; with a null meta the "meta" field is left out, otherwise the
	 * meta text is inserted as a raw JSON object, as in {"id":"r7"}.
	 */
	static String message(String id, String type, String subType, String meta) {
		return "{\"id\":\"" + id + "\",\"title\":\"新歌上线\",\"description\":\"快来听听\",\"type\":\"" + type
				+ "\",\"subtype\":\"" + subType + "\",\"burl\":\"http://127.0.0.1/msg\"" + (meta == null ? "" : ",\"meta\":" + meta) + "}";
	}

	@Test
	public void startingPushBindsTheDeviceAndAMessageIsKeptAndShownOnce() {
		PushManager.startWork(app, 0, PushHelper.getMetaValue(app, "api_key"));
		shadowOf(Looper.getMainLooper()).idle();

		BaiduUserInfo info = CacheForEverHelper.getBaiduUserInfo();
		assertNotNull(info);
		assertFalse(info.mBaiduUserID.isEmpty());
		assertEquals(info.mBaiduChannelID, AppContext.getInstance().channelId);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("update_baidu_push_account", sent.get(sent.size() - 1).getAction());

		String msg = message("m1", "1", "9", "{\"id\":\"r7\"}");
		// The same message is delivered twice, yet one entry is kept and one notification shown,
		// so a repeated message id adds nothing.
		assertTrue(PushManager.deliverMessage(app, msg, null));
		assertTrue(PushManager.deliverMessage(app, msg, null));
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList kept = ((CacheForEverHelper.ArrayListPushHelper) CacheForEverHelper.get("key_notification")).mList;
		assertEquals(1, kept.size());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, nm.getActiveNotifications().length);
		Notification n = nm.getActiveNotifications()[0].getNotification();
		assertEquals("新歌上线", shadowOf(n).getContentTitle());
		ShadowPendingIntent click = shadowOf(n.contentIntent);
		// The tap does not open a page directly; it broadcasts to PushMessageTransitReceiver with
		// a ".notification.CLICK_" action, and the message rides along with its meta id "r7"
		// parsed into mMetaData.
		assertTrue(click.isBroadcast());
		Intent tap = click.getSavedIntent();
		assertEquals("com.iflytek.push.PushMessageTransitReceiver", tap.getComponent().getClassName());
		assertTrue(tap.getAction().contains(".notification.CLICK_"));
		assertEquals("r7", ((BaiduPushMessage) tap.getSerializableExtra("msg")).mMetaData.mID);
	}
}
