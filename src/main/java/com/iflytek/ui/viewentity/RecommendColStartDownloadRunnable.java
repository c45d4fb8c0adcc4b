package com.iflytek.ui.viewentity;

import com.iflytek.utility.NetworkChecker;

	class RecommendColStartDownloadRunnable
	  implements Runnable
	{
	  final RecommendColEntity this$0;
	  final String val$url;

	  RecommendColStartDownloadRunnable(RecommendColEntity entity, String url)
	  {
	    this.this$0 = entity;
	    this.val$url = url;
	  }

	  @Override
	  public void run()
	  {
	    // A null or blank url shows the failure toast; with no network nothing happens.
	    if ((this.val$url == null) || ("".equals(this.val$url.trim())))
	      this.this$0.toast("设置失败，请稍后再试");
	    else if (NetworkChecker.isNetworkAvailable(this.this$0.mActivity))
	      this.this$0.startDownload();
	  }
	}
