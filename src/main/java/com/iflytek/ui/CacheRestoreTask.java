package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

/** Start-up: reads the home's ring list from the kept cache into memory (off the UI thread), so the first screen finds it at once. */
class CacheRestoreTask implements Runnable {

	CacheRestoreTask(MyApplication app) {
	}

	@Override
	public void run() {
		CacheForEverHelper.loadKuRingResult();
	}
}
