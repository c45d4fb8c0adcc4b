package com.iflytek.ui.fragment;

/**
 * Shows the answer's ring download progress on its row (UI thread); every PROGRESS_STEP-th call
 * only, so a fast download does not redraw the list for each chunk.
 */
class ProgressRunnable implements Runnable {

	private final SeekRingDetailFragment mFragment;
	private final int mSize;
	private final int mLength;

	ProgressRunnable(SeekRingDetailFragment fragment, int size, int length) {
		mFragment = fragment;
		mSize = size;
		mLength = length;
	}

	@Override
	public void run() {
		if (mFragment.mProgressTick++ % SeekRingDetailFragment.PROGRESS_STEP == 0 || mSize >= mLength) {
			mFragment.mDetailAdapter.setProgress(mSize, mLength);
		}
	}
}
