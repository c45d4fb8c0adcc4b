/*
 * Runs a download start on the thread it is posted to. A null or blank url shows a fixed failure
 * toast, while a usable url starts the entity's download only if the network check passes.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.utility.NetworkChecker;

class RingDetailBeginDownloadRunnable
  implements Runnable
{
  final RingDetailEntity entity;
  final String url;

  RingDetailBeginDownloadRunnable(RingDetailEntity entity, String url)
  {
    this.entity = entity;
    this.url = url;
  }

  @Override
  public void run()
  {
    if ((this.url != null) && (!"".equals(this.url.trim())))
    {
      if (NetworkChecker.checkNetwork(this.entity.mContext))
        this.entity.startDownload();
      // If the network check fails, this method returns without a toast of its own.
      return;
    }
    this.entity.toast("设置失败，请稍后再试");
  }
}
