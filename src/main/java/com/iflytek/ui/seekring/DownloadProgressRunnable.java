package com.iflytek.ui.seekring;

/** Shows the download progress on the operated row (UI thread). */
class DownloadProgressRunnable implements Runnable {

	private final SeekringSquareFragment mFragment;
	private final int mProgress;
	private final int mMax;

	DownloadProgressRunnable(SeekringSquareFragment fragment, int progress, int max) {
		mFragment = fragment;
		mProgress = progress;
		mMax = max;
	}

	@Override
	public void run() {
		mFragment.downloadCount++;
		mFragment.adapter.setProgress(mFragment.operatePosition, mProgress, mMax);
	}
}
