package com.iflytek.ui;

/** Start-up, on its own thread: reads the saved no-disturb settings that the ring player follows. */
class AppPreloadRunnable implements Runnable {

	private final MyApplication mApp;

	AppPreloadRunnable(MyApplication app) {
		mApp = app;
	}

	@Override
	public void run() {
		mApp.getPhoneNoDisturb();
	}
}
