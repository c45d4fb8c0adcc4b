/*
 * Marks a download as begun by clearing progress to 0 of 0 and setting the adapter's download
 * state to 1.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.utility.LogUtil;

class FriendsDynamicDownloadStartedRunnable
  implements Runnable
{
  final FriendsDynamicEntity entity;

  FriendsDynamicDownloadStartedRunnable(FriendsDynamicEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    // Does nothing while no adapter has been set.
    if (entity.mAdapter == null)
      return;
    entity.mAdapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onDownloadRingring设置为DOWNLOAD_LOADING");
    entity.mAdapter.setDownloadState(1);
  }
}
