package com.iflytek.ui.seekring;

import com.iflytek.ringdiyclient.phonerings.R;

/** The storage is full: the download ends and the user is told (UI thread); for the square or "my asks". */
class SdcardSpaceErrorRunnable implements Runnable {

	private final SeekringSquareFragment mSquare;
	private final SeekringAboutmeFragment mAboutme;

	SdcardSpaceErrorRunnable(SeekringSquareFragment fragment) {
		mSquare = fragment;
		mAboutme = null;
	}

	SdcardSpaceErrorRunnable(SeekringAboutmeFragment fragment) {
		mSquare = null;
		mAboutme = fragment;
	}

	@Override
	public void run() {
		if (mSquare != null) {
			mSquare.adapter.setProgress(-1, 0, 0);
			mSquare.toast(R.string.sd_no_storage_tips);
		} else {
			mAboutme.adapter.setProgress(-1, 0, 0);
			mAboutme.toast(R.string.sd_no_storage_tips);
		}
	}
}
