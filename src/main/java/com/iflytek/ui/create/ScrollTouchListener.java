package com.iflytek.ui.create;

import android.view.MotionEvent;
import android.view.View;

/** The voicer row of the record screen: it does not scroll while recording. */
class ScrollTouchListener implements View.OnTouchListener {

	private final RecordRingFragment mFragment;

	ScrollTouchListener(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mFragment.mCurRecordStatus == RecordStatus.RECORDING;
	}
}
