/*
 * Clears the adapter's progress and download state after a failed download, then shows one of two
 * error toasts chosen by isConnection.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

class RankTopDownloadErrorRunnable implements Runnable
{
	final RankTopDetailFragment fragment;
	final boolean isConnection;

	RankTopDownloadErrorRunnable( RankTopDetailFragment fragment, boolean isConnection )
	{
		this.fragment = fragment;
		this.isConnection = isConnection;
	}

	@Override
	public void run()
	{
		// When the adapter is absent, only the toast is shown.
		if ( fragment.mAdapter != null )
		{
			fragment.mAdapter.setProgress(0, 0);
			fragment.mAdapter.setDownloadState(0);
		}
		// isConnection true shows the system-busy toast, and false shows the network-disabled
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
