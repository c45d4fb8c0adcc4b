/*
 * Holds a ring item together with the adapter that lists it, so both can be passed around as one
 * value.
 */
package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.viewentity.adapter.ColorRingAdapter;

class ColumnDetailFragment$EnjoyDymInfoLabel
{
	public RingResItem mRingResItem;
	public ColorRingAdapter mAdapter;

	public ColumnDetailFragment$EnjoyDymInfoLabel(int index, RingResItem mRingResItem, ColorRingAdapter mAdapter)
	{
		this.mRingResItem = mRingResItem;
		this.mAdapter = mAdapter;
	}
}
