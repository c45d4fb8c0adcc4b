package com.iflytek.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.OnClickBackTopListener;

/** The back-to-top button: the list goes back to its first row. */
class ColumnDetailFragment$3 implements OnClickBackTopListener
{
	final ColumnDetailFragment this$0;
	ColumnDetailFragment$3(ColumnDetailFragment fragment)
	{
		this.this$0 = fragment;
	}
	@Override
	public void onClickBackTop()
	{
		((ListView) this.this$0.mListView.getRefreshableView()).setSelection(0);
	}
}
