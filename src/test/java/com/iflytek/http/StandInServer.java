package com.iflytek.http;

import android.net.Uri;

import com.iflytek.config.AppConfig;

import java.net.BindException;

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

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
	}
}
