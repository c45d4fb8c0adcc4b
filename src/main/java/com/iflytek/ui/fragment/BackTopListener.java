package com.iflytek.ui.fragment;

import com.handmark.pulltorefresh.library.OnClickBackTopListener;

/** The back-to-top button of an ask's answers: the list shows the ask again. */
class BackTopListener implements OnClickBackTopListener {

	private final SeekRingDetailFragment mFragment;

	BackTopListener(SeekRingDetailFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClickBackTop() {
		mFragment.mRefreshListView.getRefreshableView().setSelection(0);
	}
}
