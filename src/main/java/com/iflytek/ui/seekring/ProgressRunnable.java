package com.iflytek.ui.seekring;

/** Shows the download progress on the row of "my asks" being set (UI thread). */
class ProgressRunnable implements Runnable {

	private final SeekringAboutmeFragment mFragment;
	private final int mSize;
	private final int mLength;

	ProgressRunnable(SeekringAboutmeFragment fragment, int size, int length) {
		mFragment = fragment;
		mSize = size;
		mLength = length;
	}

	@Override
	public void run() {
		mFragment.playPosition++;
		mFragment.adapter.setProgress(mFragment.selectedPosition, mSize, mLength);
	}
}
