package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

/** Start-up: reads the recommended colour rings from the kept cache into memory (off the UI thread), so the first screen finds it at once. */
class CacheWarmTask implements Runnable {

	CacheWarmTask(MyApplication app) {
	}

	@Override
	public void run() {
		CacheForEverHelper.getRecommendResult();
	}
}
