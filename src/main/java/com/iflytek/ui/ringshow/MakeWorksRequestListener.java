/*
 * Receives one page of works for tab 1 or tab 2 and hands it to the UI thread. There, show updates
 * that tab's list, adapter and paging on the shared picker entity. Both the success callback and
 * the error callback end in show, where a null page means failure.
 */
package com.iflytek.ui.ringshow;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;

/**
 * The answer to a page of the picker's tab 1 (tab 2 through LikeWorksRequestListener), on the UI
 * thread: a first page (the refresh's negative request id) replaces the list, a next page joins it;
 * pull-up stays on while more pages exist. A failure with nothing shown offers a retry.
 */
class MakeWorksRequestListener implements HttpRequestListener {

	private final RingShowSelectViewEntity entity;
	/**
	 * Only 2 selects the like side (likeRingList, likeWorks, likeAdapter); any other value works
	 * on the make side.
	 */
	private final int tab;

	MakeWorksRequestListener(RingShowSelectViewEntity entity) {
		this(entity, 1);
	}

	MakeWorksRequestListener(RingShowSelectViewEntity entity, int tab) {
		this.entity = entity;
		this.tab = tab;
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatInfo2 statInfo) {
		entity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A result of another type, or one the server marks unsuccessful, is handled like
				// a network error.
				show(result instanceof RingWorksResult && result.requestSuccess() ? (RingWorksResult) result : null);
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
		entity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(null);
			}
		});
	}

	void show(RingWorksResult page) {
		boolean like = tab == 2;
		PullToRefreshListView ringList = like ? entity.likeRingList : entity.makeRingList;
		RingWorksResult works = like ? entity.likeWorks : entity.makeWorks;
		entity.dismissWaitDialog();
		entity.stopTimer(like ? -300 : -200);
		ringList.onRefreshComplete();
		if (page == null) {
			// A failed page keeps whatever is already listed; the retry placeholder appears only
			// when the tab has nothing to show.
			if (works == null || works.isEmpty()) {
				entity.showRetryPlaceholder(tab);
			}
			return;
		}
		// Page index 0, or no earlier result, starts over: the page becomes the tab's data and
		// gets a new adapter. For example, a refresh that returns page 0 drops pages 0 to 3 loaded
		// before.
		if (page.getPageIndex() == 0 || works == null) {
			works = page;
			if (like) {
				entity.likeWorks = page;
			} else {
				entity.makeWorks = page;
			}
			RingListAdapter adapter = new RingListAdapter(entity.mActivity, page.mResItems, entity, tab, 1,
					(ListView) ringList.getRefreshableView(), false);
			if (like) {
				entity.likeAdapter = adapter;
			} else {
				entity.makeAdapter = adapter;
			}
			ringList.setAdapter(adapter);
		} else {
			// A later page is merged into the kept result, and the existing adapter, built on that
			// result's items, is told the data changed.
			works.mergeInfo(page);
			(like ? entity.likeAdapter : entity.makeAdapter).notifyDataSetChanged();
		}
		// Pull-from-end stays on only while the merged result reports more pages, so the last page
		// turns loading off.
		ringList.setMode(works.hasMore() ? PullToRefreshBase.Mode.PULL_FROM_END
				: PullToRefreshBase.Mode.DISABLED);
		if (like) {
			entity.refreshLikeTab();
		} else {
			entity.refreshMakeTab();
		}
	}
}
