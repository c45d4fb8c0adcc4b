package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.utility.PhoneNoDisturb;

/** Reads the user's saved no-disturb settings into the Application (run on the cache worker). */
class ToastUtil implements Runnable {

	private final MyApplication mApp;

	ToastUtil(MyApplication app) {
		mApp = app;
	}

	@Override
	public void run() {
		Object saved = CacheForEverHelper.get(SaveNoDisturbTask.KEY);
		if (saved instanceof PhoneNoDisturb) {
			mApp.noDisturb = (PhoneNoDisturb) saved;
		}
	}
}
