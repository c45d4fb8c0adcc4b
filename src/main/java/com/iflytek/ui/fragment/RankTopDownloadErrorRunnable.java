package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

class RankTopDownloadErrorRunnable implements Runnable
{
	final RankTopDetailFragment fragment;
	final boolean isConnection;

	RankTopDownloadErrorRunnable( RankTopDetailFragment fragment, boolean flag )
	{
		this.fragment = fragment;
		isConnection = flag;
	}

	@Override
	public void run()
	{
		// Without an adapter the reset is skipped, but the toast still shows.
		if ( fragment.mAdapter != null )
		{
			fragment.mAdapter.setProgress(0, 0);
			fragment.mAdapter.setDownloadState(0);
		}
		// A true flag shows the system-busy toast, and a false flag shows the network-disabled
		// one.
		if ( isConnection )
		{
			fragment.toast( R.string.system_busy, "ExclusiveMainPageFragment::7" );
		}
		else
		{
			fragment.toast( R.string.network_disable_please_check_it, "ExclusiveMainPageFragment::9" );
		}
	}
}
