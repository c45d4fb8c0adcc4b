package com.iflytek.ui.create;

import com.iflytek.control.dialog.ConfirmClickListener;

/** Record again: confirmed, the recording is dropped and a new one starts. */
class RestartConfirmListener implements ConfirmClickListener {

	private final RecordRingFragment mFragment;

	RestartConfirmListener(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClickOk() {
		mFragment.reStartRecord();
	}

	@Override
	public void onClickCancel() {
	}
}
