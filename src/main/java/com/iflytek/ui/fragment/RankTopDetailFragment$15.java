package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

class RankTopDetailFragment$15 implements Runnable
{
	final RankTopDetailFragment fragment;

	RankTopDetailFragment$15( RankTopDetailFragment fragment )
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// Theme download failed: close the wait dialog, then show the error toast.
		fragment.dismissWaitDialog();
		fragment.toast( R.string.downlload_send_theme_error );
	}
}
