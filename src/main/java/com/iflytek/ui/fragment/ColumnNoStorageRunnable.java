/*
 * Clears the adapter's progress and download state when a download fails for lack of storage, and
 * shows a no-storage toast.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * 下载失败且没SD卡
 */
class ColumnNoStorageRunnable implements Runnable
{
	final ColumnDetailFragment fragment;

	ColumnNoStorageRunnable(ColumnDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.mAdapter.setProgress(0, 0);
		fragment.mAdapter.setDownloadState(0);
		fragment.toast(R.string.sd_no_storage_tips,
				"ExclusiveMainPageFragment::6");
	}
}
