package com.iflytek.ui.fragment;

/** A download started: the open row shows it downloading, from no progress. */
class ColumnDownloadStartedRunnable implements Runnable
{
	final ColumnDetailFragment fragment;
	ColumnDownloadStartedRunnable(ColumnDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void run()
	{
		if (fragment.mAdapter != null)
		{
			fragment.mAdapter.setProgress(0, 0);
			fragment.mAdapter.setDownloadState(1);
		}
	}
}
