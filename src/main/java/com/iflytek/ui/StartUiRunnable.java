package com.iflytek.ui;

import com.iflytek.ringdiyclient.phonerings.R;

/** Plays the start-up sound (the setting's file, if any) from the splash, on the UI thread. */
class StartUiRunnable implements Runnable {

	private final SplashActivity mActivity;

	StartUiRunnable(SplashActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		if (!mActivity.isFinishing()) {
			mActivity.playNotify(mActivity.getString(R.string.start_audio_path));
		}
	}
}
