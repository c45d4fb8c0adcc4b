/*
 * When there is no storage for a download, clears the adapter's progress and download state and
 * tells the user with a toast.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

class RankTopNoStorageRunnable implements Runnable
{
	final RankTopDetailFragment fragment;

	RankTopNoStorageRunnable(RankTopDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.mAdapter.setProgress(0, 0);
		fragment.mAdapter.setDownloadState(0);
		fragment.toast(R.string.sd_no_storage_tips, "ExclusiveMainPageFragment::6");
	}
}
