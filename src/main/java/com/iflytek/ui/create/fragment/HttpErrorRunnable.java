package com.iflytek.ui.create.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

/** The text-to-speech page's reading request got no answer (on the UI thread). */
class HttpErrorRunnable implements Runnable {

	private final TTSFragment mFragment;

	HttpErrorRunnable(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.dismissWaitDialog();
		mFragment.toast(R.string.create_tts_work_failed);
	}
}
