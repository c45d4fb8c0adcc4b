package com.iflytek.ui.fragment;

class RankTopDetailFragment$13 implements Runnable
{
	final RankTopDetailFragment fragment;
	final String errDesc;

	RankTopDetailFragment$13( RankTopDetailFragment fragment, String stirng )
	{
		this.fragment = fragment;
		errDesc = stirng;
	}

	@Override
	public void run()
	{
		// Closes the wait dialog before showing the given error text.
		fragment.dismissWaitDialog();
		fragment.toast( errDesc );
	}
}
