package com.iflytek.ui.ringshow;

/** Taps on a ring show's photos pager. */
public interface RingshowDetailListener {

	void onClickPhoto(String url);
}
