/*
 * Clears the adapter's progress and download state and shows a toast asking the user to check the
 * SD card.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

class ColumnSdcardInvalidRunnable implements Runnable
{
	final ColumnDetailFragment fragment;

	ColumnSdcardInvalidRunnable(ColumnDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.mAdapter.setProgress(0, 0);
		fragment.mAdapter.setDownloadState(0);
		fragment.toast(R.string.please_check_sd,
				"ExclusiveMainPageFragment::8");
	}
}
