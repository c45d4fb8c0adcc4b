/*
 * Resets the adapter's progress and download state after a failed download, then shows a toast
 * chosen by isConnection: the system-busy message when true, the network-disabled one when false.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.LogUtil;

class FriendsDynamicDownloadErrorRunnable
  implements Runnable
{
  final FriendsDynamicEntity entity;
  final boolean isConnection;

  FriendsDynamicDownloadErrorRunnable(FriendsDynamicEntity entity, boolean isConnection)
  {
    this.entity = entity;
    this.isConnection = isConnection;
  }

  @Override
  public void run()
  {
    // Progress drops to 0 of 0 before the state returns to 0, so the row shows no partial
    // progress.
    entity.mAdapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
    entity.mAdapter.setDownloadState(0);
    if (isConnection)
    {
      entity.toast(R.string.system_busy, "FriendsDynamicEntity::6");
      return;
    }
    entity.toast(R.string.network_disable_please_check_it, "FriendsDynamicEntity::6");
  }
}
