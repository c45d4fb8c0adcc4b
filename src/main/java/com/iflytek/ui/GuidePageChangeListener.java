/*
 * Keeps the guide's dot images in step with the ViewPager: on each page change the dot at the
 * selected index gets the selected drawable and the rest the normal one.
 */
package com.iflytek.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.guide.GuidePageHelper;

/** Marks the dot of the guide page shown. */
class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final SplashActivity mActivity;
	private final GuidePageHelper mHelper;

	GuidePageChangeListener(SplashActivity activity, GuidePageHelper helper) {
		mActivity = activity;
		mHelper = helper;
	}

	@Override
	public void onPageSelected(int position) {
		ImageView[] dots = { mActivity.mDot1, mActivity.mDot2, mActivity.mDot3, mActivity.mDot4 };
		// Stops at whichever is fewer, dots or guide pages.
		for (int i = 0; i < dots.length && i < mHelper.views.size(); i++) {
			dots[i].setImageResource(i == position ? R.drawable.splash_dot_sel : R.drawable.splash_dot_nor);
		}
	}
}
