package com.iflytek.ui.seekring;

import com.iflytek.utility.NetworkChecker;

/** A set-up dialog asked for the ring file: the download starts again (on the UI thread). */
class DownloadRingRunnable implements Runnable {

	private final SeekringSquareFragment mFragment;
	private final String mFrom;

	DownloadRingRunnable(SeekringSquareFragment fragment, String from) {
		mFragment = fragment;
		mFrom = from;
	}

	@Override
	public void run() {
		if (mFrom == null || mFrom.trim().length() == 0) {
			mFragment.toast("设置失败，请稍后再试");
			return;
		}
		if (NetworkChecker.checkNetwork(mFragment.getActivity())) {
			mFragment.startDownload();
		}
	}
}
