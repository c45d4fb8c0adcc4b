package com.iflytek.ui.seekring;

/** The ring download started: the operated row shows 0 % (UI thread). */
class DownloadStartedRunnable implements Runnable {

	private final SeekringSquareFragment mSquare;

	DownloadStartedRunnable(SeekringSquareFragment fragment) {
		mSquare = fragment;
	}

	@Override
	public void run() {
		if (mSquare != null && mSquare.adapter != null) {
			mSquare.adapter.setProgress(mSquare.operatePosition, 0, 100);
		}
	}
}
