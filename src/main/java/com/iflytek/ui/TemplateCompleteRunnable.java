package com.iflytek.ui;

import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;

/** A template query answered: the wait ends; a failure answer is told. */
class TemplateCompleteRunnable implements Runnable {

	private final HomeTabFragmentActivity mActivity;
	private final TTSTemplateResult mResult;

	TemplateCompleteRunnable(HomeTabFragmentActivity activity, TTSTemplateResult result) {
		mActivity = activity;
		mResult = result;
	}

	@Override
	public void run() {
		mActivity.dismissWaitDialog();
		if (mResult != null && mResult.requestFailed()) {
			mActivity.toast(mResult.getReturnDesc());
		}
	}
}
