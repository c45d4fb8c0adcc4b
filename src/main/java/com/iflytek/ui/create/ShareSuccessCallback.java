package com.iflytek.ui.create;

import com.iflytek.control.dialog.ShareListener;

/** The recording's share went to a target: the next save asks again. */
class ShareSuccessCallback implements ShareListener {

	private final RecordRingFragment mFragment;

	ShareSuccessCallback(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onShareSuccess(int target) {
		mFragment.mShowSaveDialog = true;
		mFragment.analyseDiyStat("8");
	}
}
