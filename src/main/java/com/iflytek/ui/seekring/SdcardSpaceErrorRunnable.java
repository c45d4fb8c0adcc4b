package com.iflytek.ui.seekring;

import com.iflytek.ringdiyclient.phonerings.R;

/** The storage is full: the download ends and the user is told (UI thread). */
class SdcardSpaceErrorRunnable implements Runnable {

	private final SeekringSquareFragment mSquare;

	SdcardSpaceErrorRunnable(SeekringSquareFragment fragment) {
		mSquare = fragment;
	}

	@Override
	public void run() {
		mSquare.adapter.setProgress(-1, 0, 0);
		mSquare.toast(R.string.sd_no_storage_tips);
	}
}
