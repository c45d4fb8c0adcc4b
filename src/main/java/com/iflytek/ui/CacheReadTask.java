package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

/** Start-up: reads the featured tab's columns from the kept cache into memory (off the UI thread), so the first screen finds it at once. */
class CacheReadTask implements Runnable {

	CacheReadTask(MyApplication app) {
	}

	@Override
	public void run() {
		CacheForEverHelper.getColRes();
	}
}
