package com.iflytek.ui;

/**
 * Reads what the app kept from its last run and needs at start (the server's client settings and
 * the user's count of cancelled recommendations), then tells the main thread that the cache is
 * ready.
 */
class StartupCacheTask implements Runnable {

	private final MyApplication mApp;

	StartupCacheTask(MyApplication app) {
		mApp = app;
	}

	@Override
	public void run() {
		mApp.getQueryConfigs();
		mApp.getCancelRecTimes();
		mApp.handler.sendEmptyMessage(1);
	}
}
