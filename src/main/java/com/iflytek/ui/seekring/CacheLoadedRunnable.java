package com.iflytek.ui.seekring;

import android.os.Message;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/**
 * Runs on the cache worker: the square as last saved is shown (message 100001) until the server's
 * first page arrives; a list already loaded is kept.
 */
class CacheLoadedRunnable implements Runnable {

	private final SeekringSquareFragment mFragment;

	CacheLoadedRunnable(SeekringSquareFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		final QueryAskRingListResult cached = CacheForEverHelper.getAskRingCache();
		if (cached == null) {
			return;
		}
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mFragment.askRingResult == null && mFragment.getView() != null) {
					mFragment.askRingResult = cached;
					mFragment.handleMessage(Message.obtain(null, 100001));
				}
			}
		});
	}
}
