package com.iflytek.ui.create;

/** Draws the level of what was recorded so far. */
class WaveformRefreshTask implements Runnable {

	private final RecordRingFragment mFragment;

	WaveformRefreshTask(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		if (mFragment.mWaveformView != null) {
			mFragment.mWaveformView.setFrameGains(mFragment.mFrameGains, true);
		}
	}
}
