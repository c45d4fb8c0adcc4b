package com.iflytek.ui.seekring;

import com.handmark.pulltorefresh.library.OnClickBackTopListener;

/** The square's back-to-top button: the list shows its first ask again. */
class BackTopListener implements OnClickBackTopListener {

	private final SeekringSquareFragment mFragment;

	BackTopListener(SeekringSquareFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClickBackTop() {
		mFragment.listView.getRefreshableView().setSelection(0);
	}
}
