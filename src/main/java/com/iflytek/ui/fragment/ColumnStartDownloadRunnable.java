package com.iflytek.ui.fragment;

import com.iflytek.utility.NetworkChecker;

class ColumnStartDownloadRunnable implements Runnable
{
	final ColumnDetailFragment this$0;
	final String val$url;

	ColumnStartDownloadRunnable(ColumnDetailFragment fragment, String url)
	{
		this.this$0 = fragment;
		this.val$url = url;
	}

	@Override
	public void run()
	{
		// A null or blank url shows an error. Otherwise the download starts only when the network
		// check passes.
		if ((this.val$url == null) || ("".equals(this.val$url.trim())))
		{
			this.this$0.toast("设置失败，请稍后再试");
		}
		else
		{
			if (NetworkChecker.checkNetwork(this.this$0.mActivity))
				this.this$0.startDownload();
		}
	}
}
