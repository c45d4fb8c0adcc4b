package com.iflytek.ui.fragment;

import android.widget.BaseAdapter;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * A like or unlike in flight: the ring it changed at once and the adapter that shows it, so that a
 * failure can turn the change back.
 */
class EnjoyTag {

	final RingResItem mInfo;
	final BaseAdapter mAdapter;

	EnjoyTag(RingResItem item, BaseAdapter adapter) {
		mInfo = item;
		mAdapter = adapter;
	}
}
