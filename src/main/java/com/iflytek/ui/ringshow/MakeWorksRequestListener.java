package com.iflytek.ui.ringshow;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;

/**
 * The answer to a page of the picker's tab 1, on the UI thread: a first page (the refresh's
 * negative request id) replaces the list, a next page joins it; pull-up stays on while more pages
 * exist. A failure with nothing shown offers a retry.
 */
class MakeWorksRequestListener implements HttpRequestListener {

	private final RingShowSelectViewEntity entity;

	MakeWorksRequestListener(RingShowSelectViewEntity entity) {
		this.entity = entity;
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatInfo2 statInfo) {
		entity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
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
		entity.dismissWaitDialog();
		entity.stopTimer(-200);
		entity.makeRingList.j();
		if (page == null) {
			if (entity.makeWorks == null || entity.makeWorks.isEmpty()) {
				entity.showRetryPlaceholder(1);
			}
			return;
		}
		if (page.getPageIndex() == 0 || entity.makeWorks == null) {
			entity.makeWorks = page;
			entity.makeAdapter = new RingListAdapter(entity.mActivity, page.mResItems, entity, 1, 1,
					(ListView) entity.makeRingList.getRefreshableView(), false);
			entity.makeRingList.setAdapter(entity.makeAdapter);
		} else {
			entity.makeWorks.mergeInfo(page);
			entity.makeAdapter.notifyDataSetChanged();
		}
		entity.makeRingList.setMode(entity.makeWorks.hasMore() ? PullToRefreshBase.Mode.PULL_FROM_END
				: PullToRefreshBase.Mode.DISABLED);
		entity.refreshMakeTab();
	}
}
