package com.iflytek.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.http.StandInServer;
import com.iflytek.player.PlayerService;

import org.junit.AfterClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** What screen tests against the server stand-in share: the player the application binds, waiting for answers. */
public class StandInScreens {

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Idles the main looper (its clock moving on) until the condition holds (the stand-in answers on other threads). */
	public static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last tip: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
		}
	}

	/**
	 * For tests in native graphics mode, before any picture decodes: Robolectric's native graphics sets up its JNI
	 * class table on first use, unguarded against a second thread, and screens decode pictures on several loader
	 * threads at once; this sets it up on the calling thread.
	 */
	public static void setUpNativeGraphics() {
		android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
				.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
	}

	/** Pulls the end of the list as the user does: only a list whose mode lets its end be pulled asks for more. */
	public static void pullUp(PullToRefreshListView list) throws Exception {
		PullToRefreshBase.Mode mode = list.getMode();
		org.junit.Assert.assertTrue("the list's end can't be pulled: " + mode,
				mode == PullToRefreshBase.Mode.BOTH || mode == PullToRefreshBase.Mode.PULL_FROM_END);
		// let go past the footer: the list refreshes from its end, so the screen's own setRefreshing does nothing
		java.lang.reflect.Field end = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		end.setAccessible(true);
		end.set(list, PullToRefreshBase.Mode.PULL_FROM_END);
		java.lang.reflect.Method release = PullToRefreshBase.class.getDeclaredMethod("setState",
				PullToRefreshBase.State.class, boolean.class);
		release.setAccessible(true);
		release.invoke(list, PullToRefreshBase.State.REFRESHING, false);
	}

	/** Releases a pull at the start of the list, as the list reports it. */
	public static void pullDown(PullToRefreshListView list) throws Exception {
		refreshListener(list).onPullDownToRefresh(list);
	}

	private static OnRefreshListener2 refreshListener(PullToRefreshListView list) throws Exception {
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (OnRefreshListener2) f.get(list);
	}

	/** The user userId follows the user (or author "a<n>") otherId at the stand-in. */
	public static void follow(String userId, String otherId) throws Exception {
		postToStandIn("set_enjoy_user", "userid=" + userId + "&enjoyuserid=" + otherId + "&enjoy=1");
	}

	/** Sends a form straight to the stand-in's api, as another user's phone would; it must be answered. */
	public static void postToStandIn(String api, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				com.iflytek.config.AppConfig.getDefaultBaseUrl() + api).openConnection();
		c.setDoOutput(true);
		java.io.OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		org.junit.Assert.assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	/** A created player service, the one the application binds to. */
	public static ServiceController<PlayerService> bindPlayerService() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.get().onBind(new Intent(app, PlayerService.class)));
		app.getPlayerService();
		return player;
	}

	/** The WeChat app on the phone, which the WeChat SDK (stand-in) sends to. */
	public static void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	/** A content provider of the phone (its media library) that only answers queries. */
	public abstract static class QueryOnlyProvider extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
