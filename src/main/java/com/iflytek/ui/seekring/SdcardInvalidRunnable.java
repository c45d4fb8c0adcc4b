package com.iflytek.ui.seekring;

import com.iflytek.ringdiyclient.phonerings.R;

/** No usable storage: the download ends and the user is told (UI thread); for the square or "my asks". */
class SdcardInvalidRunnable implements Runnable {

	private final SeekringSquareFragment mSquare;
	private final SeekringAboutmeFragment mAboutme;

	SdcardInvalidRunnable(SeekringSquareFragment fragment) {
		mSquare = fragment;
		mAboutme = null;
	}

	SdcardInvalidRunnable(SeekringAboutmeFragment fragment) {
		mSquare = null;
		mAboutme = fragment;
	}

	@Override
	public void run() {
		if (mSquare != null) {
			mSquare.adapter.setProgress(-1, 0, 0);
			mSquare.toast(R.string.please_check_sd);
		} else {
			mAboutme.adapter.setProgress(-1, 0, 0);
			mAboutme.toast(R.string.please_check_sd);
		}
	}
}
