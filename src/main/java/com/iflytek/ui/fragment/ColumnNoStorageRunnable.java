package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * 下载失败且没SD卡
 */
class ColumnNoStorageRunnable implements Runnable
{
	final ColumnDetailFragment this$0;

	ColumnNoStorageRunnable(ColumnDetailFragment fragment)
	{
		this.this$0 = fragment;
	}

	@Override
	public void run()
	{
		// Clears progress and sets status back to 0 so the row stops showing a download before the
		// no-storage toast.
		this.this$0.mAdapter.setProgress(0, 0);
		this.this$0.mAdapter.setDownloadState(0);
		this.this$0.toast(R.string.sd_no_storage_tips,
				"ExclusiveMainPageFragment::6");
	}
}
