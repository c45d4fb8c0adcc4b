package com.iflytek.ui.create;

import com.iflytek.control.dialog.ShareCancelListener;

/** The recording's share dialog was closed without a target. */
class ShareFailCallback implements ShareCancelListener {

	private final RecordRingFragment mFragment;

	ShareFailCallback(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onCancelShare() {
		mFragment.mShowSaveDialog = true;
	}
}
