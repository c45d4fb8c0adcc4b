/*
 * Passes every reply, failures included, to the fragment's showAboutMeResult, which decides what
 * to show. This class only moves the reply to the UI thread and stops the request's timer.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.stat.StatInfo2;

/** Hears the first page of "my asks" (request 179) for showAboutMeResult, on the UI thread. */
class RequestCallback implements HttpRequestListener {

	private final SeekringAboutmeFragment mFragment;

	RequestCallback(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatInfo2 statInfo) {
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Replies that arrive after the view is gone are dropped.
				if (mFragment.getView() == null) {
					return;
				}
				mFragment.stopTimer(requestTypeId);
				mFragment.showAboutMeResult((SeekRingAboutMeResult) result);
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
		// An error arrives as a null result, so showAboutMeResult must accept null.
		onHttpRequestCompleted(null, requestTypeId, statInfo);
	}
}
