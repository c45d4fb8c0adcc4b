package com.iflytek.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.y;

/** The back-to-top button: the list goes back to its first row. */
class ColumnBackTopListener implements y
{
	final ColumnDetailFragment this$0;
	ColumnBackTopListener(ColumnDetailFragment fragment)
	{
		this.this$0 = fragment;
	}
	@Override
	public void onClickBackTop()
	{
		((ListView) this.this$0.mListView.getRefreshableView()).setSelection(0);
	}
}
