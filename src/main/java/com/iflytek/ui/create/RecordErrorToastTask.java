package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.phonerings.R;

/** The recording cannot be written (error 1: the card is full, 2: there is no card): it stops. */
class RecordErrorToastTask implements Runnable {

	private final RecordRingFragment mFragment;
	private final int mError;

	RecordErrorToastTask(RecordRingFragment fragment, int error) {
		mFragment = fragment;
		mError = error;
	}

	@Override
	public void run() {
		if (mFragment.mCurRecordStatus == RecordStatus.RECORDING) {
			mFragment.onStopRecord();
			mFragment.toast(mError == 1 ? R.string.sd_no_storage_tips : R.string.sd_invalid_tips);
		}
	}
}
