package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.phonerings.R;

/** The microphone failed while recording: what was recorded so far is kept. */
class RecordErrorTask implements Runnable {

	private final RecordRingFragment mFragment;

	RecordErrorTask(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.stopRecord();
		mFragment.mCurRecordStatus = RecordStatus.IDLE;
		mFragment.updateCurStatusUI();
		mFragment.toast(R.string.start_rec_err_try_later);
	}
}
