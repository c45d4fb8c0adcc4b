package com.iflytek.ui.create.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

/** The reading cannot be fetched: there is no card. */
class SdcardInvalidRunnable implements Runnable {

	private final TTSFragment mFragment;

	SdcardInvalidRunnable(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.dismissWaitDialog();
		mFragment.toast(R.string.sd_invalid_tips);
	}
}
