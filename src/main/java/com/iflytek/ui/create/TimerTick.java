package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * A tick of the recording clock on the UI thread: the time shown; from 270 s on the seconds left;
 * at 300 s the recording stops.
 */
class TimerTick implements Runnable {

	private static final int MAX = 300;
	private static final int CUT_DOWN = 270;

	private final RecordRingFragment mFragment;
	private final double mTime;

	TimerTick(RecordRingFragment fragment, double time) {
		mFragment = fragment;
		mTime = time;
	}

	@Override
	public void run() {
		if (mFragment.mCurRecordStatus != RecordStatus.RECORDING) {
			return;
		}
		mFragment.mDuration = Math.min(mTime, MAX);
		String text = LocalMusicEditFragment.formatDecimal(mFragment.mDuration);
		if (mTime >= CUT_DOWN && mTime < MAX) {
			text = mFragment.getString(R.string.create_record_cut_down, text, (int) (MAX - mTime));
		}
		mFragment.mTimeTv.setText(text);
		if (mTime >= MAX) {
			mFragment.onStopRecord();
			mFragment.toast(R.string.create_record_max_tip);
		}
	}
}
