package com.iflytek.ui.seekring;

import com.handmark.pulltorefresh.library.OnClickBackTopListener;

/** The back-to-top button of "my asks": the list shows its first row again. */
class BackTopClickListener implements OnClickBackTopListener {

	private final SeekringAboutmeFragment mFragment;

	BackTopClickListener(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClickBackTop() {
		mFragment.listView.getRefreshableView().setSelection(0);
	}
}
