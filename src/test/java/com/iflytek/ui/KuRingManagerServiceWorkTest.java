/*
 * Drives KuRingManagerService under Robolectric, one start intent at a time. Each test builds the
 * service through a ServiceController and calls create. It then queues a start intent with one of
 * the service's static helpers, or builds the intent itself, and passes it to startCommand.
 * Because the work finishes off the test thread, await polls while idling the main looper. It
 * checks where the result lands: CacheForEverHelper, the account config, the service's helper
 * fields or the media scanner shadow. send talks to the server directly through ProtocolSender, so
 * a test can change server-side state before the service runs.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryrecordexamples.Record;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.stat.StatInfo2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The background service's start intents beyond start-up, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KuRingManagerServiceWorkTest {

	/**
	 * Each test gets its own folder, removed after the test, so the scanned music folder holds
	 * only the files that test writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MyApplication app;
	private ServiceController<KuRingManagerService> controller;
	/**
	 * Counts the commands delivered in one test. It is pre-incremented, so the first start id is 1
	 * and each later command gets the next number. A new test instance starts it again at 0.
	 */
	private int startId;

	@AfterClass
	public static void stopServer() {
		// Runs once after all tests, while setUp starts the server before every test, so
		// StandInServer.start is called again for each test in the class.
		StandInServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// Grants these permissions before any service code runs, so code under test that checks
		// them finds them granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Only builds the service without calling onCreate, so a test can set fields such as
		// scanPaths first. Each test then calls create itself.
		controller = Robolectric.buildService(KuRingManagerService.class);
	}

	/** Hands the intent a static helper started to the service, as Android does. */
	private void deliverStartedIntent() {
		// The application's own start-up also starts services, such as the player service, so
		// intents for other components are skipped. If the queue runs out before a
		// KuRingManagerService intent appears, assertNotNull fails the test.
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedService();
			assertNotNull(intent);
		} while (!KuRingManagerService.class.getName().equals(intent.getComponent().getClassName()));
		controller.withIntent(intent).startCommand(0, ++startId);
	}

	/**
	 * Polls for up to 15 s. Each round idles the main looper so posted callbacks run, then checks
	 * the condition and sleeps 20 ms. It returns false on timeout, and callers wrap it in
	 * assertTrue.
	 */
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

	private static BaseResult send(BaseRequest request) throws InterruptedException {
		// A one-element array carries the result out of the anonymous listener. The latch's
		// countDown and await order the write before the read.
		final BaseResult[] out = new BaseResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		ProtocolSender.send(request, new HttpRequestListener() {
			public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
				out[0] = result;
				done.countDown();
			}

			// On error the latch is released but out[0] stays null, so send returns null and a
			// caller's field access on the cast result fails.
			public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 s) {
				done.countDown();
			}
		}, request.getRequestTag(), null);
		// Fails the test if neither callback arrives within 10 s.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return out[0];
	}

	@Test
	public void theRecordingExamplesAreKeptForTheRecordingScreen() throws Exception {
		controller.create();
		// Only queues the start intent on the application. The service sees it when
		// deliverStartedIntent hands it over.
		KuRingManagerService.queryRecordExamples(app);
		deliverStartedIntent();
		assertTrue(await(() -> CacheForEverHelper.get("record_examples") != null));
		QueryRecordExamplesResult kept = (QueryRecordExamplesResult) CacheForEverHelper.get("record_examples");
		// the first page of the server's examples
		assertEquals(10, kept.getSize());
		assertEquals("您好，我现在不方便接听电话", ((Record) kept.getList().get(0)).mTitle);
	}

	@Test
	public void theVoiceModelsAreKeptForTheRecordingScreen() throws Exception {
		controller.create();
		// No static helper is used here. The "method" extra alone selects the voice-model query.
		controller.withIntent(new Intent(app, KuRingManagerService.class).putExtra("method", "voice_model"))
				.startCommand(0, ++startId);
		assertTrue(await(() -> CacheForEverHelper.get("voice_model") != null));
		QueryVoiceModelResult kept = (QueryVoiceModelResult) CacheForEverHelper.get("voice_model");
		assertEquals(3, kept.getRoleCount());
		assertEquals("巨人", ((QueryVoiceModelResult.VoiceModelRole) kept.getRoleList().get(1)).mName);
	}

	@Test
	public void theUserInfoQueryBringsTheAccountUpToDate() throws Exception {
		// Signs in on the server and stores the returned account locally. The second sign-in
		// changes only the server's copy of the nickname, so the local account is stale until the
		// service's query runs.
		LoginResult login = (LoginResult) send(new LoginRequest("1", "13800001111", "小铃", null));
		final ConfigInfo config = AppContext.getInstance().getConfigInfo();
		config.setAccountInfo(login.mAccountInfo);
		// the nickname changes on the server (another sign-in)
		send(new LoginRequest("1", "13800001111", "铃铃", null));

		controller.create();
		KuRingManagerService.queryUserInfo(app, "login");
		deliverStartedIntent();
		// the query waits 5 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(await(() -> "铃铃".equals(config.getAccountInfo().mNickName)));
		// The refresh replaces the account info but keeps the same user id the first sign-in
		// returned.
		assertEquals(login.mAccountInfo.mId, config.getUserId());
	}

	@Test
	public void theLocationIsFollowedUntilTheServiceStops() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With the network provider enabled, the service's location request has a provider to
		// listen to.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		controller.create();
		KuRingManagerService.queryLocation(app);
		deliverStartedIntent();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.82);
		here.setLongitude(117.22);
		// Delivers the fix to every listener registered on the network provider. The helper stores
		// it in locationHelper.location.
		shadowOf(lm).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		KuringBgHttpRequestManager helper = controller.get().helper;
		assertEquals(31.82, helper.locationHelper.location.getLatitude(), 1e-6);

		// After destroy the listener must be gone. The later fix at latitude 39.9 is then never
		// stored, and the stored latitude stays 31.82.
		controller.destroy();
		Location later = new Location(LocationManager.NETWORK_PROVIDER);
		later.setLatitude(39.9);
		shadowOf(lm).simulateLocation(later);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.82, helper.locationHelper.location.getLatitude(), 1e-6);
	}

	@Test
	public void theMp3FilesInTheMusicFoldersAreHandedToTheMediaStore() throws Exception {
		File music = tmp.newFolder("qqmusic");
		File song = new File(music, "歌.mp3");
		new FileOutputStream(song).close();
		// The .txt file and the missing "absent" folder are there to be skipped: only the .mp3 may
		// reach the media scanner.
		new FileOutputStream(new File(music, "notes.txt")).close();
		// Set before create, because onCreate starts the scanning thread that reads scanPaths.
		controller.get().scanPaths = new String[] { music.getAbsolutePath(), new File(music, "absent").getAbsolutePath() };
		controller.create();
		assertTrue(await(() -> ShadowMediaScannerConnection.getSavedPaths().contains(song.getAbsolutePath())));
		// Joining the scan thread lets the count be checked only after the whole scan has
		// finished. That makes 1 the final number of paths handed to the scanner.
		controller.get().thread.join(5000);
		assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
	}

	@Test
	public void theSplashPicturesAreFetchedOverWifiOnlyAndKeptForTheNextStart() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On a mobile connection loadSplash sends no request, which leaves splashRequest null.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		controller.create();
		KuRingManagerService.loadSplash(app);
		deliverStartedIntent();
		assertNull(controller.get().helper.splashRequest);

		// The same call on Wi-Fi fetches the pictures and stores the result under "splash_images".
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		KuRingManagerService.loadSplash(app);
		deliverStartedIntent();
		assertTrue(await(() -> CacheForEverHelper.get("splash_images") != null));
		QuerySplashImagesResult kept = (QuerySplashImagesResult) CacheForEverHelper.get("splash_images");
		assertEquals(2, kept.getImageList().size());
		assertEquals("http://127.0.0.1/act/spring", kept.getImageList().get(0).mLinkUrl);
		for (SplashImageItem item : kept.getImageList()) {
			byte[] head = new byte[4];
			FileInputStream in = new FileInputStream(item.getFilePath());
			assertEquals(4, in.read(head));
			in.close();
			// A PNG file's signature has the letters PNG at bytes 1 to 3, so this checks that each
			// saved path holds a downloaded image.
			assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
		}
	}
}
