/*
 * Does not call super.onResult, so only the steps here run for a further page; nothing is saved to
 * the cache.
 */
package com.iflytek.ui.seekring;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.ringdiyclient.phonerings.R;

/** Hears a further page of the square (pulling up): its asks are appended to the list held. */
class NextPageListener extends SquareResultListener {

	NextPageListener(SeekringSquareFragment fragment) {
		super(fragment);
	}

	@Override
	void onResult(QueryAskRingListResult result) {
		// loadingMore is cleared before any check, so a failed page still allows another pull.
		mFragment.loadingMore = false;
		if (result == null) {
			mFragment.toast(R.string.network_exception_retry_later);
		} else if (result.requestFailed()) {
			mFragment.toast(result.getReturnDesc());
		} else if (mFragment.askRingResult != null) {
			mFragment.askRingResult.merge(result);
			if (mFragment.adapter != null) {
				mFragment.adapter.notifyDataSetChanged();
			}
			// Pull-up stays enabled only while the server reports more pages; otherwise only
			// pull-down refresh remains. With no list held, the page is dropped.
			mFragment.listView.setMode(result.hasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
		}
	}
}
