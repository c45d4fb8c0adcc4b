/*
 * Works on the UI thread against the fragment's shared aboutMeResult. A successful page is merged
 * into it, the merged list is saved to the per-user cache for the next opening, and the list's
 * pull mode follows hasMore.
 */
package com.iflytek.ui.seekring;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AppContext;

/** Hears a further page of "my asks" (pulling up): its rows are appended to the list held. */
class PageRequestCallback implements HttpRequestListener {

	private final SeekringAboutmeFragment mFragment;

	PageRequestCallback(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatInfo2 statInfo) {
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A reply that arrives after the fragment's view is gone is ignored entirely.
				if (mFragment.getView() == null) {
					return;
				}
				// The timer, the loading flag and the refresh spinner are reset for every reply,
				// success or not, so a later pull can start again.
				mFragment.stopTimer(requestTypeId);
				mFragment.loadingMore = false;
				mFragment.listView.onRefreshComplete();
				if (result == null) {
					mFragment.toast(R.string.network_exception_retry_later);
				} else if (result.requestFailed()) {
					mFragment.toast(result.getReturnDesc());
				} else if (mFragment.aboutMeResult != null) {
					// The cast assumes this listener only hears SeekRingAboutMeResult replies.
					// Merging needs a list already held; without one, the page is discarded.
					mFragment.aboutMeResult.merge((SeekRingAboutMeResult) result);
					CacheForEverHelper.saveSeekRingAboutMeResult(
							AppContext.getInstance().getConfigInfo().getUserId(), mFragment.aboutMeResult);
					if (mFragment.adapter != null) {
						mFragment.adapter.notifyDataSetChanged();
					}
					mFragment.listView.setMode(mFragment.aboutMeResult.hasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
		// An error is handled as a missing result, so the user sees the generic network toast.
		onHttpRequestCompleted(null, requestTypeId, statInfo);
	}
}
