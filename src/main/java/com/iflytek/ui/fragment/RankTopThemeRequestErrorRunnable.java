/*
 * Closes the wait dialog and shows the error description passed in at construction, reporting a
 * failed theme request.
 */
package com.iflytek.ui.fragment;

class RankTopThemeRequestErrorRunnable implements Runnable
{
	final RankTopDetailFragment fragment;
	final String errDesc;

	RankTopThemeRequestErrorRunnable( RankTopDetailFragment fragment, String errDesc )
	{
		this.fragment = fragment;
		this.errDesc = errDesc;
	}

	@Override
	public void run()
	{
		fragment.dismissWaitDialog();
		fragment.toast( errDesc );
	}
}
