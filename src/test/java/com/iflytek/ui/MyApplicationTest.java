package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.RequestManager;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.utility.PhoneNoDisturb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start from its manifest: what MyApplication.onCreate sets up. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	private MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Waits until the cache worker has done everything handed to it so far. */
	private static void drainWorker() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		assertTrue(CacheForEverHelper.runAsync(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		}));
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void theAppStartsWithItsPlayerImageLoadingRequestQueueAndReadyCache() throws Exception {
		assertSame(app, MyApplication.getInstance());
		assertTrue(Fresco.hasBeenInitialized());
		assertNotNull(Fresco.getImagePipeline());
		assertNotNull(RequestManager.requestQueue);

		// the player service is started and bound
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, PlayerService.class), started.getComponent());
		assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());

		// the start-up cache is read on the worker, then the main thread hears it is ready
		drainWorker();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.cacheReady);
		assertEquals("0", app.getQueryConfigs().mVoiceType);
	}

	@Test
	public void thePlayerServiceIsReachedThroughItsBinding() {
		// the host hands out the service's own binder (Robolectric gives none by itself)
		PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				service.onBind(new Intent(app, PlayerService.class)));

		// not connected yet: asking binds again, and the connection arrives on the main looper
		assertNull(app.getPlayerService());
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(service, app.getPlayerService());
		assertSame(service, MyApplication.getCurrentPlayerService());
	}

	@Test
	public void eachReceiverTheManifestDeclaresCanBeMadeByTheSystem() throws Exception {
		// the system makes a declared receiver through its public no-argument constructor
		for (android.content.pm.ActivityInfo receiver : app.getPackageManager()
				.getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_RECEIVERS).receivers) {
			assertTrue(receiver.name, java.lang.reflect.Modifier.isPublic(Class.forName(receiver.name).getModifiers()));
			Class.forName(receiver.name).getConstructor().newInstance();
		}
	}

	@Test
	public void theNoDisturbSettingsSavedByTheUserAreReadAtTheNextStart() throws Exception {
		// without saved settings the quiet window is 23:00 to 07:00, not working
		PhoneNoDisturb defaults = app.getPhoneNoDisturb();
		assertEquals(23, defaults.mStartHour);
		assertEquals(7, defaults.mEndHour);
		assertFalse(defaults.mWorking);

		LinkedHashMap white = new LinkedHashMap();
		white.put("13800000001", "妈妈");
		PhoneNoDisturb mine = new PhoneNoDisturb(white, 22, 30, 6, 45);
		mine.mWorking = true;
		app.setPhoneNoDisturb(mine);
		drainWorker();

		// the next start: the cache is read again from disk and onCreate's reading runs
		CacheForEverHelper.init(app);
		app.noDisturb = null;
		app.loadPreferences();
		drainWorker();
		PhoneNoDisturb read = app.getPhoneNoDisturb();
		assertTrue(read != mine && read.isSame(mine));
		assertEquals("妈妈", read.mWhiteMap.get("13800000001"));
	}

	@Test
	public void unfinishedDownloadsAreClearedWhenTheCacheIsReadied() throws Exception {
		File downloads = new File(CacheDirHelper.getDownloadDir());
		File unfinished = new File(downloads, "ring.mp3.tmp");
		File ring = new File(downloads, "ring.mp3");
		File temp = new File(new File(CacheDirHelper.getTempDir()), "part.temp");
		for (File f : new File[] { unfinished, ring, temp }) {
			FileOutputStream out = new FileOutputStream(f);
			out.write(1);
			out.close();
		}

		app.initCache();
		drainWorker();
		assertFalse(unfinished.exists());
		assertFalse(temp.exists());
		assertTrue(ring.exists());
		assertTrue(downloads.isDirectory());
	}
}
