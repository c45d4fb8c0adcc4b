package com.iflytek.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryuserlikeringworks.QueryLikedWorksRequest;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The shake suggestion: the recommended colour rings come from the background service, then the
 * screen shows one; a shake shows and plays another; play, like, set as colour ring and "next
 * time" work on the one shown.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendColorRingActivityTest {

	private MyApplication app;
	/**
	 * Kept so tests can read which item the screen made it play.
	 */
	private PlayerService player;
	/**
	 * The sensor that shake() sends its readings from; it must be the one registered with the
	 * SensorManager.
	 */
	private Sensor accelerometer;
	private org.robolectric.android.controller.ActivityController<RecommendColorRingActivity> screen;
	/**
	 * Destroyed in the teardown; it is built in every setup, so it is never null there.
	 */
	private org.robolectric.android.controller.ServiceController<KuRingManagerService> service;

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		player = Robolectric.buildService(PlayerService.class).create().get();
		// After this, a bind from the application to PlayerService gets this service's binder
		// rather than a fresh one.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		// Asking the application for its player starts the bind; idling the main looper afterwards
		// runs whatever the bind posted.
		app.getPlayerService();
		shadowOf(Looper.getMainLooper()).idle();
		// Without a registered accelerometer, the screen would have no sensor to listen to and
		// shake() would reach no listener.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);

		// the background service asks for the recommended colour rings, as at start-up
		KuRingManagerService.queryRecommendRingRes(app);
		// Takes started-service intents in order until it reaches the manager service's, skipping
		// any others. If the queue runs out, the null assertion fails the test.
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedService();
			assertNotNull(intent);
		} while (!KuRingManagerService.class.getName().equals(intent.getComponent().getClassName()));
		service = Robolectric.buildService(KuRingManagerService.class).create();
		// Flags 0 and start id 1. The service then handles the same intent the application sent.
		service.withIntent(intent).startCommand(0, 1);
		// The rest of the class relies on these eight cached rings: shown() looks titles up in
		// them.
		await(() -> CacheForEverHelper.getRecommendResult().size() == 8);
	}

	/** The screen and the service go away, so that nothing of them hears the next test's player. */
	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		service.destroy();
	}

	/**
	 * Polls the condition, idling the main looper between checks so that work posted from other
	 * threads runs. The test fails after 20 s.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Sends the request through the app's own protocol sender and blocks until either callback
	 * counts the latch down. On an error, nothing is stored and null is returned. The assertion
	 * fails the test if neither callback comes within 20 s.
	 */
	private static BaseResult send(BaseRequest request) throws InterruptedException {
		final BaseResult[] out = new BaseResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		ProtocolSender.send(request, new HttpRequestListener() {
			public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
				out[0] = result;
				done.countDown();
			}

			public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
				done.countDown();
			}
		}, request.getRequestTag(), null);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return out[0];
	}

	/** The recommended ring with the title the screen shows. */
	private static RingResItem shown(RecommendColorRingActivity activity) {
		String title = ((TextView) activity.findViewById(R.id.ringName)).getText().toString();
		QueryColumnResResult pool = CacheForEverHelper.getRecommendResult();
		for (Iterator it = pool.wks.iterator(); it.hasNext();) {
			RingResItem ring = (RingResItem) it.next();
			if (ring.getTitle().equals(title)) {
				return ring;
			}
		}
		throw new AssertionError("not a recommended ring: " + title);
	}

	private RecommendColorRingActivity open() {
		screen = Robolectric.buildActivity(RecommendColorRingActivity.class).setup();
		return screen.get();
	}

	/**
	 * Sends two readings: one from a phone at rest, with gravity on z, then one with a large swing
	 * on x and y. The sleep puts real time between them. Idling afterwards runs what the screen
	 * posted in response.
	 */
	private void shake(RecommendColorRingActivity activity) throws InterruptedException {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0f, 0f, 9.8f }).build());
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 14f, -12f, 2f }).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aShakeShowsAndPlaysAnotherRecommendedRing() throws Exception {
		RecommendColorRingActivity activity = open();
		RingResItem first = shown(activity);
		String remind = ((TextView) activity.findViewById(R.id.remindMessage)).getText().toString();
		// The text is passed as the message, so a failure shows what the screen actually said.
		assertTrue(remind, remind.contains("人设置"));

		shake(activity);

		RingResItem next = shown(activity);
		// The shake has to change which ring is shown, and the player has to be playing that new
		// ring's audio URL.
		assertNotEquals(first.getId(), next.getId());
		assertEquals(next.getAudioUrl(), ((UrlPlayableItem) player.currentItem).url);
	}

	@Test
	public void playPlaysTheRingShownAndLikeIsKeptForTheUser() throws Exception {
		LoginResult login = (LoginResult) send(new LoginRequest("1", "shake@test", "摇摇", null));
		AppContext.getInstance().getConfigInfo().setAccountInfo(login.mAccountInfo);
		RecommendColorRingActivity activity = open();
		final RingResItem ring = shown(activity);

		activity.findViewById(R.id.playImage).performClick();
		assertEquals(ring.getAudioUrl(), ((UrlPlayableItem) player.currentItem).url);

		activity.findViewById(R.id.collectImage).performClick();
		final String userId = login.mAccountInfo.mId;
		await(() -> {
			QueryRingResListResult liked = (QueryRingResListResult) send(new QueryLikedWorksRequest(userId));
			return liked.getRingResListSize() == 1 && ring.getId().equals(liked.getRingItem(0).getId());
		});
	}

	@Test
	public void colourRingIsNotSetWithoutANumberAndNextTimeClosesTheSuggestion() throws Exception {
		RecommendColorRingActivity activity = open();
		// No caller number is set up in this test, so setting the colour ring ends at the
		// colorring_need_caller tip.
		activity.findViewById(R.id.setRingButton).performClick();
		assertEquals(activity.getString(R.string.colorring_need_caller), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.ShowNextTime).performClick();
		assertTrue(activity.isFinishing());
		// "Next time" closes the screen and writes a positive remind_time; the default of 0 means
		// it was never written.
		assertTrue(app.getSharedPreferences("recommend_colorring", Context.MODE_PRIVATE).getLong("remind_time", 0) > 0);
	}
}
