package com.iflytek.ui.fragment;

/** A download started: the open row shows it downloading, from no progress. */
class ColumnDownloadStartedRunnable implements Runnable
{
	final ColumnDetailFragment this$0;
	ColumnDownloadStartedRunnable(ColumnDetailFragment fragment)
	{
		this.this$0 = fragment;
	}
	@Override
	public void run()
	{
		if (this.this$0.mAdapter != null)
		{
			this.this$0.mAdapter.setProgress(0, 0);
			this.this$0.mAdapter.setDownloadState(1);
		}
	}
}
