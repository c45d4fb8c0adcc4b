package com.iflytek.ui;

import com.iflytek.ringdiyclient.phonerings.R;

/** A template query failed: the wait ends and the network trouble is told. */
class TemplateErrorRunnable implements Runnable {

	private final HomeTabFragmentActivity mActivity;

	TemplateErrorRunnable(HomeTabFragmentActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		mActivity.dismissWaitDialog();
		mActivity.toast(R.string.network_exception_retry_later);
	}
}
