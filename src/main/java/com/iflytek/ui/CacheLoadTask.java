package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

/** Start-up: reads the ring suits from the kept cache into memory (off the UI thread), so the first screen finds it at once. */
class CacheLoadTask implements Runnable {

	CacheLoadTask(MyApplication app) {
	}

	@Override
	public void run() {
		CacheForEverHelper.getMoreSuitResult();
	}
}
