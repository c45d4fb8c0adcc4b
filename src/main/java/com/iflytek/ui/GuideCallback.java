package com.iflytek.ui;

import android.view.View;

/** The guide's "start" key on its last page: the guide is not shown again and the home opens. */
class GuideCallback implements View.OnClickListener {

	private final SplashActivity mActivity;

	GuideCallback(SplashActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.saveGuideShown();
		mActivity.enterHome();
	}
}
