package com.iflytek.ui.fragment;

/** The answer's ring download started: its row shows a running download at 0 % (UI thread). */
class DownloadStartedRunnable implements Runnable {

	private final SeekRingDetailFragment mFragment;

	DownloadStartedRunnable(SeekRingDetailFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		if (mFragment.mDetailAdapter != null) {
			mFragment.mDetailAdapter.setDownloadState(1);
			mFragment.mDetailAdapter.setProgress(0, 0);
		}
	}
}
