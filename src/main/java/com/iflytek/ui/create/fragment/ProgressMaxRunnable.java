package com.iflytek.ui.create.fragment;

/** The whole reading is fetched: the wait ends (setting it follows). */
class ProgressMaxRunnable implements Runnable {

	private final TTSFragment mFragment;

	ProgressMaxRunnable(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.dismissWaitDialog();
	}
}
