package com.iflytek.ui.create.fragment;

/** Fetching the reading to set it as the ringtone started: the page waits (action 128). */
class DownloadStartedRunnable implements Runnable {

	private final TTSFragment mFragment;

	DownloadStartedRunnable(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.showWaitDialog(true, 60000, 128);
	}
}
