package com.iflytek.ui.seekring;

import com.iflytek.ringdiyclient.phonerings.R;

/** The download failed (canRetry) or found no network: the progress goes and the user is told. */
class DownloadErrorRunnable implements Runnable {

	private final SeekringSquareFragment mFragment;
	private final boolean mCanRetry;

	DownloadErrorRunnable(SeekringSquareFragment fragment, boolean canRetry) {
		mFragment = fragment;
		mCanRetry = canRetry;
	}

	@Override
	public void run() {
		mFragment.adapter.setProgress(-1, 0, 0);
		mFragment.toast(mCanRetry ? R.string.hint_download_failed_tip : R.string.network_disable_please_check_it);
	}
}
