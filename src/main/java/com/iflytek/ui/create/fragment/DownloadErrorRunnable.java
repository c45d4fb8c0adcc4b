/*
 * Closes the wait dialog and shows the set-failed message.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

/** Fetching the reading failed. */
class DownloadErrorRunnable implements Runnable {

	private final TTSFragment mFragment;

	DownloadErrorRunnable(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.dismissWaitDialog();
		mFragment.toast(R.string.set_failed);
	}
}
