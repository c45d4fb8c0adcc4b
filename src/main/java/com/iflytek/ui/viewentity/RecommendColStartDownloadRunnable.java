/*
 * Starts the ring download on the entity once the URL is non-blank and the network is available.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.utility.NetworkChecker;

	class RecommendColStartDownloadRunnable
	  implements Runnable
	{
	  final RecommendColEntity entity;
	  final String url;

	  RecommendColStartDownloadRunnable(RecommendColEntity entity, String url)
	  {
	    this.entity = entity;
	    this.url = url;
	  }

	  @Override
	  public void run()
	  {
	    // A null or whitespace-only URL shows a failure toast; with no network, nothing is shown
	    // here.
	    if ((url == null) || ("".equals(url.trim())))
	      entity.toast("设置失败，请稍后再试");
	    else if (NetworkChecker.isNetworkAvailable(entity.mActivity))
	      entity.startDownload();
	  }
	}
