/*
 * Runs when a rank-page download finds the SD card unusable: the open row's download is reset and
 * a check-SD tip is shown.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

class RankTopSdcardInvalidRunnable implements Runnable
{
	final RankTopDetailFragment fragment;

	RankTopSdcardInvalidRunnable(RankTopDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// Progress is zeroed along with the state, so the row keeps no bar from the failed
		// download.
		fragment.mAdapter.setProgress(0, 0);
		fragment.mAdapter.setDownloadState(0);
		fragment.toast(R.string.please_check_sd, "ExclusiveMainPageFragment::8");
	}
}
