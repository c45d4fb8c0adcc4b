/*
 * Closes the fragment's wait dialog and shows an error toast when loading the theme fails.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

class RankTopThemeLoadFailedRunnable implements Runnable
{
	final RankTopDetailFragment fragment;

	RankTopThemeLoadFailedRunnable( RankTopDetailFragment fragment )
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.dismissWaitDialog();
		fragment.toast( R.string.downlload_send_theme_error );
	}
}
