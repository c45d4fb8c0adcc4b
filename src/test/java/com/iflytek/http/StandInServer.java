package com.iflytek.http;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.HttpRequestSender;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.RingServer;

/**
 * Starts the server stand-in (stubs/server) in this process, at the port that the app's base URL
 * (AppConfig.getDefaultBaseUrl()) names; a test class starts it (under Robolectric) and stops it
 * when done, so other fixtures may take the port.
 */
public final class StandInServer {

	private static RingServer sServer;

	private StandInServer() {
	}

	public static synchronized void start() throws Exception {
		if (sServer != null) {
			return;
		}
		int port = Uri.parse(AppConfig.getDefaultBaseUrl()).getPort();
		// Another run on this machine may hold the port a while.
		long end = System.currentTimeMillis() + 180000;
		while (sServer == null) {
			try {
				sServer = new RingServer(port);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
		sServer.start();
	}

	/** The running stand-in's data and state. */
	public static synchronized stubserver.RingData data() {
		return sServer.getData();
	}

	/** The running stand-in's ring shows. */
	public static synchronized stubserver.ShowData shows() {
		return sServer.getShows();
	}

	/** The running stand-in's ring-making state. */
	public static synchronized stubserver.CreateData createData() {
		return sServer.getCreateData();
	}

	/**
	 * Waits until the app's transport has had no request under way for a while (a request just handed
	 * to a starting thread is not counted yet), then runs the answers it posted; a screen that asks
	 * for its first page more than once is then done with it.
	 */
	public static void awaitAnswers() throws Exception {
		Field field = HttpRequestSender.class.getDeclaredField("sExecutor");
		field.setAccessible(true);
		ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
		long end = System.currentTimeMillis() + 30000;
		for (int quiet = 0; quiet < 10; quiet = executor.getActiveCount() > 0 ? 0 : quiet + 1) {
			assertTrue("requests still under way", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
	}
}
