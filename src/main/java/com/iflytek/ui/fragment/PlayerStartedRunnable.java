package com.iflytek.ui.fragment;

/** The player started an answer's ring: its row shows it playing. */
class PlayerStartedRunnable implements Runnable {

	private final SeekRingDetailFragment mFragment;

	PlayerStartedRunnable(SeekRingDetailFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		if (mFragment.mDetailAdapter != null) {
			mFragment.mDetailAdapter.mPlayingItem = mFragment.mCurPlayItem;
			mFragment.mDetailAdapter.notifyDataSetChanged();
		}
	}
}
