package com.iflytek.ui;

import com.iflytek.ui.helper.RingPlayerHelper;

/** Signed out: no ask of the user can have changed, and the "mine" tip is recomputed. */
class NoLoginRunnable implements Runnable {

	private final HomeTabFragmentActivity mActivity;

	NoLoginRunnable(HomeTabFragmentActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		mActivity.myAsk = null;
		RingPlayerHelper.getInstance().askChanged = false;
		mActivity.updateNewTip();
	}
}
