package com.iflytek.ui.ringshow;

import android.view.View;

/** A tap on a page of the ring-show photos pager; url is the page's photo, updated when the view is reused. */
class PhotoClickListener implements View.OnClickListener {

	private final RingshowDetailPagerAdapter adapter;
	String url;

	PhotoClickListener(RingshowDetailPagerAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onClickPhoto(url);
		}
	}
}
