/*
 * Hands each answer to a square page request to the fragment on the UI thread. The callback is
 * dropped once the fragment's view is gone. Otherwise the request's timer stops, the list's
 * pull-to-refresh ends and the result goes on to onSquareResult. Errors take the same path with a
 * null result.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.stat.StatInfo2;

/**
 * Hears a page of the square for onSquareResult, on the UI thread; a failure without an answer
 * counts as a null result.
 */
class SquareResultListener implements HttpRequestListener {

	final SeekringSquareFragment mFragment;

	SquareResultListener(SeekringSquareFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatInfo2 statInfo) {
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mFragment.getView() == null) {
					return;
				}
				mFragment.stopTimer(requestTypeId);
				mFragment.listView.onRefreshComplete();
				onResult((QueryAskRingListResult) result);
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, String errorDesc, StatInfo2 statInfo) {
		onHttpRequestCompleted(null, requestTypeId, statInfo);
	}

	void onResult(QueryAskRingListResult result) {
		// The toast shows only when a page was already shown (askRingResult set); a failed first
		// load just passes null on.
		if (result == null && mFragment.askRingResult != null) {
			mFragment.toast(com.iflytek.ringdiyclient.phonerings.R.string.network_exception_retry_later);
		}
		mFragment.onSquareResult(result);
	}
}
