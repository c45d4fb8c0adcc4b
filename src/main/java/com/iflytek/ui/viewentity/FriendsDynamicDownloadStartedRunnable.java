package com.iflytek.ui.viewentity;

import com.iflytek.utility.LogUtil;

/**
 * Resets the download view to state 1 after a download starts.
 */
class FriendsDynamicDownloadStartedRunnable
  implements Runnable
{
  final FriendsDynamicEntity this$0;

  FriendsDynamicDownloadStartedRunnable(FriendsDynamicEntity paramFriendsDynamicEntity)
  {
    this$0 = paramFriendsDynamicEntity;
  }

  @Override
  public void run()
  {
    // Does nothing while no adapter exists yet.
    if (this$0.mAdapter == null)
      return;
    this$0.mAdapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onDownloadRingring设置为DOWNLOAD_LOADING");
    this$0.mAdapter.setDownloadState(1);
  }
}
