/*
 * Closes the fragment's wait dialog and shows an error toast when the theme for sending fails to
 * load.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

class ColumnThemeLoadFailedRunnable implements Runnable
{
	final ColumnDetailFragment fragment;

	ColumnThemeLoadFailedRunnable(ColumnDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.dismissWaitDialog();
		fragment.toast(R.string.downlload_send_theme_error);
	}
}
