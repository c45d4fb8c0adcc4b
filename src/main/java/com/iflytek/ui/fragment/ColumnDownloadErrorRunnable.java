/*
 * Clears the adapter's progress and download state after a failed download, then shows a toast.
 * The isConnection flag picks the message: true gives a system-busy notice, false a
 * network-unavailable notice, each with its own tag string.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * 出错了
 */
class ColumnDownloadErrorRunnable implements Runnable
{
	final ColumnDetailFragment fragment;
	final boolean isConnection;

	ColumnDownloadErrorRunnable(ColumnDetailFragment fragment, boolean isConnection)
	{
		this.fragment = fragment;
		this.isConnection = isConnection;
	}

	@Override
	public void run()
	{
		if (fragment.mAdapter != null)
		{
			fragment.mAdapter.setProgress(0, 0);
			fragment.mAdapter.setDownloadState(0);
		}
		if (isConnection)
		{
			fragment.toast(R.string.system_busy, "ExclusiveMainPageFragment::7");
		}
		else
		{
			fragment.toast(R.string.network_disable_please_check_it,
					"ExclusiveMainPageFragment::9");
		}
	}
}
