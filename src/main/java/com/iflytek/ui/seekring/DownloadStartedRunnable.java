package com.iflytek.ui.seekring;

/** The ring download started: the row being set shows 0 % (UI thread); for the square or "my asks". */
class DownloadStartedRunnable implements Runnable {

	private final SeekringSquareFragment mSquare;
	private final SeekringAboutmeFragment mAboutme;

	DownloadStartedRunnable(SeekringSquareFragment fragment) {
		mSquare = fragment;
		mAboutme = null;
	}

	DownloadStartedRunnable(SeekringAboutmeFragment fragment) {
		mSquare = null;
		mAboutme = fragment;
	}

	@Override
	public void run() {
		if (mSquare != null && mSquare.adapter != null) {
			mSquare.adapter.setProgress(mSquare.operatePosition, 0, 100);
		} else if (mAboutme != null && mAboutme.adapter != null) {
			mAboutme.adapter.setProgress(mAboutme.selectedPosition, 0, 100);
		}
	}
}
