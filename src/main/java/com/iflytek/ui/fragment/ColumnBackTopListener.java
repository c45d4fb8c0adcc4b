package com.iflytek.ui.fragment;

import com.handmark.pulltorefresh.library.OnClickBackTopListener;

/** The back-to-top button: the list goes back to its first row. */
class ColumnBackTopListener implements OnClickBackTopListener
{
	final ColumnDetailFragment fragment;
	ColumnBackTopListener(ColumnDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onClickBackTop()
	{
		fragment.mListView.getRefreshableView().setSelection(0);
	}
}
