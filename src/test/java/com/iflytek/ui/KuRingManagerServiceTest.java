package com.iflytek.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.StandInServer;
import com.iflytek.http.appdownload.AppDownloadInfo;
import com.iflytek.http.appdownload.AppDownloadManager;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.helper.DownloadPathHelper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The background service's start intents used at start-up, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KuRingManagerServiceTest {

	private MyApplication app;
	private ServiceController<KuRingManagerService> controller;
	/**
	 * Goes up with each delivered intent, so every onStartCommand gets a new start id.
	 */
	private int startId;

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		// Started before every test and stopped only once, after the class.
		StandInServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// create() runs onCreate only, and no start command reaches the service until
		// deliverStartedIntent.
		controller = Robolectric.buildService(KuRingManagerService.class).create();
	}

	/** Hands the intent the static helper started to the service, as Android does. */
	private void deliverStartedIntent() {
		Intent intent;
		// Skips other started services. If the service's own intent never came, the record empties
		// and the null check fails the test instead of looping.
		do {
			// the Application starts the player service first
			intent = shadowOf(app).getNextStartedService();
			assertNotNull(intent);
		} while (!KuRingManagerService.class.getName().equals(intent.getComponent().getClassName()));
		// The intent set here is the one startCommand passes to onStartCommand, with flags 0.
		controller.withIntent(intent).startCommand(0, ++startId);
	}

	/** Idles the main looper (where Volley answers) until the condition holds. */
	private static boolean await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The service's download manager (a private field: the service keeps it to itself). */
	private static AppDownloadManager downloads(KuRingManagerService service) throws Exception {
		// Looks the field up by name, so renaming it in the service makes this fail at run time
		// with NoSuchFieldException.
		Field f = KuRingManagerService.class.getDeclaredField("appDownloadManager");
		f.setAccessible(true);
		return (AppDownloadManager) f.get(service);
	}

	private static void drainCacheWorker() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// A no-op on the cache worker. Once it has run, work queued before it, such as the config
		// save, has run too, provided the worker runs tasks in the order queued.
		CacheForEverHelper.runAsync(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void theUidFromTheServerIsSavedInTheConfigAndReadBackAtTheNextStart() throws Exception {
		final ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// Fresh application state per test, so this is a first start with no uid yet.
		assertTrue(config.isFirstStart());
		assertNull(config.getUid());

		KuRingManagerService.queryUid(app);
		deliverStartedIntent();
		assertTrue(await(() -> config.getUid() != null));
		boolean told = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// With |=, told stays true once any broadcast carried the query-uid action.
			told |= KuringBgHttpRequestManager.ACTION_QUERY_UID.equals(i.getAction());
		}
		assertTrue(told);

		// the next start reads the saved config
		drainCacheWorker();
		// Loads into a new object from storage, so this checks what was written, not the in-memory
		// config.
		ConfigInfo next = ConfigInfo.load(app);
		assertFalse(next.isFirstStart());
		assertEquals(config.getUid(), next.getUid());
		assertEquals(config.getOriginalBaseUrl(), next.getOriginalBaseUrl());
	}

	@Test
	public void theClientSettingsFromTheServerAreKeptForTheNextStart() throws Exception {
		KuRingManagerService.queryServerConfigs(app);
		deliverStartedIntent();
		assertTrue(await(() -> app.queryConfigs != null && "搜索铃声、歌手".equals(app.queryConfigs.mTextSearchHint)));
		assertEquals(200, app.queryConfigs.mTTsMaxLen);
		assertEquals("10001", app.queryConfigs.mQQList.get(0));

		// the next start reads them from the cache on disk
		CacheForEverHelper.init(app);
		app.queryConfigs = null;
		QueryConfigsResult read = app.getQueryConfigs();
		assertEquals("搜索铃声、歌手", read.mTextSearchHint);
		assertEquals("该彩铃已失效", read.mInvalidRingTip);
	}

	@Test
	public void theVersionCheckIsSavedAndItsPackageDownloadsWithProgress() throws Exception {
		final ConfigInfo config = AppContext.getInstance().getConfigInfo();
		KuRingManagerService.queryUpdateInfo(app);
		deliverStartedIntent();
		// The test waits on the download address, and the other version fields are read once it is
		// present.
		assertTrue(await(() -> config.getDownloadUrl() != null));
		assertEquals("0", config.getNeedupdate());
		assertEquals("1.0", config.getUpdateVersion());
		assertNotNull(app.checkVersionResult);
		drainCacheWorker();
		assertEquals(config.getDownloadUrl(), ConfigInfo.load(app).getDownloadUrl());

		// the client package at that address downloads through the service's download task
		KuRingManagerService.upgradeApp(app, config.getDownloadUrl());
		deliverStartedIntent();
		KuRingManagerService service = controller.get();
		// The task the upgrade intent started. Its info is updated in place, which is why the wait
		// can poll its status.
		final AppDownloadInfo info = downloads(service).currentTask.info;
		assertEquals("kuringapp", info.appId);
		assertTrue(await(() -> info.status == AppDownloadInfo.STATUS_DONE));
		// 48 * 1024 = 49152 bytes, and downloadedSize must match it exactly.
		assertEquals(48 * 1024, info.totalSize);
		assertEquals(info.totalSize, info.downloadedSize);

		File saved = new File(DownloadPathHelper.getSavePath(app, config.getDownloadUrl()));
		assertEquals(48 * 1024, saved.length());
		byte[] bytes = new byte[48 * 1024];
		FileInputStream in = new FileInputStream(saved);
		// A single read is expected to fill the whole 49152-byte buffer from the saved file.
		assertEquals(bytes.length, in.read(bytes));
		in.close();
		// 1000 * 7 + (1000 >> 8) = 7000 + 3 = 7003, which narrows to the byte 91, the value
		// expected at offset 1000.
		assertEquals((byte) (1000 * 7 + (1000 >> 8)), bytes[1000]);

		// the notification ends telling the download is done
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id comes from the same task, so the text checked belongs to this
		// download's notification.
		Notification n = shadowOf(nm).getNotification(downloads(service).currentTask.notificationId);
		assertEquals(app.getString(com.iflytek.ringdiyclient.phonerings.R.string.app_download_done, info.appName),
				shadowOf(n).getContentText());
	}

	@Test
	public void theStartUpWorkReadsTheSavedConfigAndClientSettingsOnItsOwnThread() throws Exception {
		// Cleared so that a non-null value afterwards can only come from the worker thread.
		app.queryConfigs = null;
		KuRingManagerService.startWorkerThread();
		Field f = KuRingManagerService.class.getDeclaredField("workerThread");
		f.setAccessible(true);
		Thread worker = (Thread) f.get(null);
		worker.join(5000);
		// A false isAlive proves the thread finished, rather than the five-second join running
		// out.
		assertFalse(worker.isAlive());
		assertNotNull(app.queryConfigs);
		assertEquals(app.getString(com.iflytek.ringdiyclient.phonerings.R.string.invalid_ring_tip),
				app.queryConfigs.mInvalidRingTip);
		// Clears the static field so the finished thread is not left behind for a later test that
		// starts the worker again.
		f.set(null, null);
	}

	@Test
	public void theDownloadStatusSyncReachesTheServerForTheSignedInUser() throws Exception {
		com.iflytek.http.protocol.querydymlist.AccountInfo account = new com.iflytek.http.protocol.querydymlist.AccountInfo();
		account.mId = "u-sync";
		// The sync is tied to the signed-in account's id, which is why u-sync is what the server
		// is asked about later.
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);

		KuRingManagerService.updateUserDownloadStatus(app);
		deliverStartedIntent();
		// the status is sent 2 s after the intent
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));

		com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusRequest query =
				new com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusRequest(true, "u-sync");
		assertTrue(await(() -> {
			// Opens a new connection on each poll. setDoOutput makes it a POST whose body is the
			// request content in UTF-8.
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(query.getRequestUrl()).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(query.getPostContent().getBytes("UTF-8"));
			return new String(readAll(c.getInputStream()), "UTF-8").contains("<synced>1</synced>");
		}));
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop. The stream is closed
		// here, so callers must not reuse it.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
