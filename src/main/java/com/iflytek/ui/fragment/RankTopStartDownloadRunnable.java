/*
 * Starts the fragment's download once the URL is non-blank and the network check passes, and shows
 * a failure toast for a null or blank URL.
 */
package com.iflytek.ui.fragment;

import com.iflytek.utility.NetworkChecker;

class RankTopStartDownloadRunnable implements Runnable
{
	final RankTopDetailFragment fragment;
	final String url;

	RankTopStartDownloadRunnable( RankTopDetailFragment fragment, String url )
	{
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void run()
	{
		if ( url == null || "".equals( url.trim() ) )
		{
			fragment.toast( "设置失败，请稍后再试" );
		}
		else if ( NetworkChecker.checkNetwork( fragment.mActivity ) )
		{
			fragment.startDownload();
		}
	}
}
