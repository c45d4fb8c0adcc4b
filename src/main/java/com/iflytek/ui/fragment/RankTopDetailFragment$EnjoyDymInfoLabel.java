/*
 * Pairs a ring resource item with the color ring adapter that displays it, so both can be passed
 * around together as one label object.
 */
package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.viewentity.adapter.ColorRingAdapter;

class RankTopDetailFragment$EnjoyDymInfoLabel
{
	public RingResItem mRingResItem;
	public ColorRingAdapter mAdapter;

	public RankTopDetailFragment$EnjoyDymInfoLabel( int position,
			RingResItem ringResItem, ColorRingAdapter adapter ) {
		mRingResItem = ringResItem;
		mAdapter = adapter;
	}
}
