package com.iflytek.ui;

/** After a tab switch settles: the "mine" tip follows the tab now shown. */
class SwitchEndRunnable implements Runnable {

	private final HomeTabFragmentActivity mActivity;

	SwitchEndRunnable(HomeTabFragmentActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		if (!mActivity.isFinishing()) {
			mActivity.updateNewTip();
		}
	}
}
