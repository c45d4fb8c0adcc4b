package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

class ColumnThemeLoadFailedRunnable implements Runnable
{
	final ColumnDetailFragment this$0;

	ColumnThemeLoadFailedRunnable(ColumnDetailFragment fragment)
	{
		this.this$0 = fragment;
	}

	@Override
	public void run()
	{
		// Failure path of the same wait: dismiss the dialog, then show the theme error.
		this.this$0.dismissWaitDialog();
		this.this$0.toast(R.string.downlload_send_theme_error);
	}
}
