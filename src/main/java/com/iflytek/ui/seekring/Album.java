package com.iflytek.ui.seekring;

import android.os.Message;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.ui.AppContext;

/**
 * Runs on the cache worker: the user's asks as last saved are shown (message 100001) until the
 * server answers; a list already loaded is kept.
 */
class Album implements Runnable {

	private final SeekringAboutmeFragment mFragment;

	Album(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		if (!AppContext.getInstance().getConfigInfo().isLogin()) {
			return;
		}
		final SeekRingAboutMeResult cached = CacheForEverHelper
				.getSeekRingAboutMeResult(AppContext.getInstance().getConfigInfo().getUserId());
		if (cached == null) {
			return;
		}
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mFragment.aboutMeResult == null && mFragment.getView() != null) {
					mFragment.aboutMeResult = cached;
					mFragment.handleMessage(Message.obtain(null, 100001));
				}
			}
		});
	}
}
