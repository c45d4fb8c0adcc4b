package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

/** Start-up: reads the search keywords from the kept cache into memory (off the UI thread), so the first screen finds it at once. */
class CacheFillTask implements Runnable {

	CacheFillTask(MyApplication app) {
	}

	@Override
	public void run() {
		CacheForEverHelper.getKeyWordsResult();
	}
}
