package com.iflytek.ui.fragment;

import android.widget.AbsListView;

/**
 * The list's scroll listener: the title bar follows the list's position (shadowTitleLayout), while
 * scrolling and when it stops.
 */
class ColumnScrollListener implements AbsListView.OnScrollListener
{
	final ColumnDetailFragment fragment;
	ColumnScrollListener(ColumnDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		fragment.shadowTitleLayout();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			fragment.shadowTitleLayout();
	}
}
