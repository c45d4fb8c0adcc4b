package com.iflytek.ui.create.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

/** The reading cannot be fetched: the card is full. */
class SdcardSpaceErrorRunnable implements Runnable {

	private final TTSFragment mFragment;

	SdcardSpaceErrorRunnable(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.dismissWaitDialog();
		mFragment.toast(R.string.sd_no_storage_tips);
	}
}
