package com.iflytek.ui.seekring;

import com.iflytek.ringdiyclient.phonerings.R;

/** No usable storage: the download ends and the user is told (UI thread). */
class SdcardInvalidRunnable implements Runnable {

	private final SeekringSquareFragment mSquare;

	SdcardInvalidRunnable(SeekringSquareFragment fragment) {
		mSquare = fragment;
	}

	@Override
	public void run() {
		mSquare.adapter.setProgress(-1, 0, 0);
		mSquare.toast(R.string.please_check_sd);
	}
}
