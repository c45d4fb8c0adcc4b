/*
 * Checks a ring URL before downloading. A null or blank URL shows a set-failed toast; otherwise
 * the fragment's download starts, but only if the network check passes.
 */
package com.iflytek.ui.fragment;

import com.iflytek.utility.NetworkChecker;

class ColumnStartDownloadRunnable implements Runnable
{
	final ColumnDetailFragment fragment;
	final String url;

	ColumnStartDownloadRunnable(ColumnDetailFragment fragment, String url)
	{
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void run()
	{
		if ((url == null) || ("".equals(url.trim())))
		{
			fragment.toast("设置失败，请稍后再试");
		}
		else
		{
			if (NetworkChecker.checkNetwork(fragment.mActivity))
				fragment.startDownload();
		}
	}
}
