package com.iflytek.ui;

/** Reads the app's saved config into AppContext (run on the cache worker, off the main thread). */
class LoadConfigTask implements Runnable {

	private final MyApplication mApp;

	LoadConfigTask(MyApplication app) {
		mApp = app;
	}

	@Override
	public void run() {
		AppContext.getInstance().getConfigInfo();
	}
}
