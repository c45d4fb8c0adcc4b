package com.iflytek.ui.ringshow.fragment;

import android.support.v4.view.ViewPager;

/** The shown photo follows the pager: its strip cell and dot are marked. */
class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final RingShowPhotosFragment fragment;

	PhotoPageChangeListener(RingShowPhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.updateIndicator(position);
	}
}
