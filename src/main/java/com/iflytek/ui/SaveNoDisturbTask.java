package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

/** Saves the Application's no-disturb settings for good (run on the cache worker). */
class SaveNoDisturbTask implements Runnable {

	/** The cache key of the no-disturb settings. */
	static final String KEY = "key_phone_no_disturb";

	private final MyApplication mApp;

	SaveNoDisturbTask(MyApplication app) {
		mApp = app;
	}

	@Override
	public void run() {
		CacheForEverHelper.put(KEY, mApp.noDisturb, -1);
	}
}
