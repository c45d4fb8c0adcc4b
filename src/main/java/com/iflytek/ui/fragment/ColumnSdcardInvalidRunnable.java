package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

class ColumnSdcardInvalidRunnable implements Runnable
{
	final ColumnDetailFragment this$0;

	ColumnSdcardInvalidRunnable(ColumnDetailFragment fragment)
	{
		this.this$0 = fragment;
	}

	@Override
	public void run()
	{
		// Same reset as the no-storage case; only the toast text and its tag differ.
		this.this$0.mAdapter.setProgress(0, 0);
		this.this$0.mAdapter.setDownloadState(0);
		this.this$0.toast(R.string.please_check_sd,
				"ExclusiveMainPageFragment::8");
	}
}
