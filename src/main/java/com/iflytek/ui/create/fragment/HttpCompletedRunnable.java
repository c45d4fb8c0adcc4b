package com.iflytek.ui.create.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;

/** The server answered the text-to-speech page's reading request (on the UI thread). */
class HttpCompletedRunnable implements Runnable {

	private final TTSFragment mFragment;
	private final int mRequestCode;
	private final BaseResult mResult;

	HttpCompletedRunnable(TTSFragment fragment, int requestCode, BaseResult result) {
		mFragment = fragment;
		mRequestCode = requestCode;
		mResult = result;
	}

	@Override
	public void run() {
		mFragment.stopTimer(mRequestCode);
		if (mFragment.getActivity() != null) {
			mFragment.handleDiyRingTTSResult(mResult instanceof DiyRingTTSResult ? (DiyRingTTSResult) mResult : null);
		}
	}
}
