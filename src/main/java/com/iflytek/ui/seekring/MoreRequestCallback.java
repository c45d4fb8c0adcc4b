/*
 * Handles the replies to the accept and remove requests sent by DialogCallback, on the UI thread.
 * Every reply closes the wait dialog and clears ringRequest. After that, a missing result shows a
 * network toast, a failed one shows the server's message, and a success is dispatched by request
 * type.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;

/**
 * Hears the answer to accepting an answer (181) or removing an ask (180) of "my asks": the rows are
 * updated through handleAskResult (0 accepted, 1 removed).
 */
class MoreRequestCallback implements HttpRequestListener {

	private final SeekringAboutmeFragment mFragment;

	MoreRequestCallback(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatInfo2 statInfo) {
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFragment.dismissWaitDialog();
				mFragment.ringRequest = null;
				if (result == null) {
					mFragment.toast(R.string.network_exception_retry_later);
				} else if (result.requestFailed()) {
					mFragment.toast(result.getReturnDesc());
				} else if (requestTypeId == 181) {
					mFragment.handleAskResult(0);
				} else if (requestTypeId == 180) {
					mFragment.handleAskResult(1);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
		// An error is handled as a missing result, so the user sees the generic network message,
		// not errorDesc.
		onHttpRequestCompleted(null, requestTypeId, statInfo);
	}
}
