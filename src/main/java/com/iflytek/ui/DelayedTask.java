package com.iflytek.ui;

/**
 * Start-up work deferred until the first screen is up: the saved config is read on the cache
 * worker.
 */
class DelayedTask implements Runnable {

	private final MyApplication mApp;

	DelayedTask(MyApplication app) {
		mApp = app;
	}

	@Override
	public void run() {
		mApp.loadConfig();
	}
}
