package com.iflytek.ui.helper;

import com.iflytek.ui.MyApplication;

/**
 * The start-up work run once on its own thread (KuRingManagerService.startWorkerThread): reads the
 * saved config and the server's client settings so that the first screens find them ready.
 */
public class StartupTask implements Runnable {

	private static final StartupTask INSTANCE = new StartupTask();

	public static StartupTask getInstance() {
		return INSTANCE;
	}

	@Override
	public void run() {
		MyApplication app = MyApplication.getInstance();
		app.loadConfig();
		app.getQueryConfigs();
	}
}
