package com.iflytek.ui.fragment;

import android.widget.AbsListView;

/**
 * The list's scroll listener: the title bar follows the list's position (shadowTitleLayout), while
 * scrolling and when it stops.
 */
class ColumnScrollListener implements AbsListView.OnScrollListener
{
	final ColumnDetailFragment this$0;
	ColumnScrollListener(ColumnDetailFragment fragment)
	{
		this.this$0 = fragment;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.this$0.shadowTitleLayout();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			this.this$0.shadowTitleLayout();
	}
}
