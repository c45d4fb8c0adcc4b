package com.iflytek.ui.seekring;

import com.iflytek.utility.NetworkChecker;

/** A set-up dialog of "my asks" asked for the ring file: the download starts again (UI thread). */
class DownloadRingringRunnable implements Runnable {

	private final SeekringAboutmeFragment mFragment;
	private final String mFrom;

	DownloadRingringRunnable(SeekringAboutmeFragment fragment, String from) {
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
			mFragment.startDownloadAnswerRing();
		}
	}
}
