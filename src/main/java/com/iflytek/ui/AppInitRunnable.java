package com.iflytek.ui;

/** Start-up, on its own thread: reads (and keeps) the phone's MAC address that the statistics carry. */
class AppInitRunnable implements Runnable {

	private final MyApplication mApp;

	AppInitRunnable(MyApplication app) {
		mApp = app;
	}

	@Override
	public void run() {
		mApp.getMacAddress();
	}
}
