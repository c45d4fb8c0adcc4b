package com.iflytek.http;

import android.net.Uri;

import com.iflytek.config.AppConfig;

import stubserver.RingServer;

/**
 * Starts the server stand-in (stubs/server) once per test run, in this process, at the port that
 * the app's base URL (AppConfig.getDefaultBaseUrl()) names. Call from a test running under
 * Robolectric.
 */
public final class StandInServer {

	private static RingServer sServer;

	private StandInServer() {
	}

	public static synchronized void start() throws Exception {
		if (sServer == null) {
			int port = Uri.parse(AppConfig.getDefaultBaseUrl()).getPort();
			sServer = new RingServer(port);
			sServer.start();
			final RingServer server = sServer;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					server.stop();
				}
			});
		}
	}
}
