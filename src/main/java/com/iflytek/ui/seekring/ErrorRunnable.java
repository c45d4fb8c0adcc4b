package com.iflytek.ui.seekring;

import com.iflytek.ringdiyclient.phonerings.R;

/** The ring download of "my asks" failed: the progress goes and the user is told (UI thread). */
class ErrorRunnable implements Runnable {

	private final SeekringAboutmeFragment mFragment;

	ErrorRunnable(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.adapter.setProgress(-1, 0, 0);
		mFragment.toast(R.string.hint_download_failed_tip);
	}
}
