package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

/** Start-up: reads the voice-search tab's hot words from the kept cache into memory (off the UI thread), so the first screen finds it at once. */
class CacheSyncTask implements Runnable {

	CacheSyncTask(MyApplication app) {
	}

	@Override
	public void run() {
		CacheForEverHelper.getSearchTipResult();
	}
}
