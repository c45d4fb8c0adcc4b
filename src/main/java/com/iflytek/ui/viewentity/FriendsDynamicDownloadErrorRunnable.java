package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.LogUtil;

class FriendsDynamicDownloadErrorRunnable
  implements Runnable
{
  final FriendsDynamicEntity this$0;
  final boolean val$isConnection;

  FriendsDynamicDownloadErrorRunnable(FriendsDynamicEntity paramFriendsDynamicEntity, boolean paramBoolean)
  {
    this$0 = paramFriendsDynamicEntity;
    val$isConnection = paramBoolean;
  }

  @Override
  public void run()
  {
    // On a download error, progress and state both return to 0 before the toast.
    this$0.mAdapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
    this$0.mAdapter.setDownloadState(0);
    // With a connection the failure is shown as system busy, without one as a network problem.
    if (val$isConnection)
    {
      this$0.toast(R.string.system_busy, "FriendsDynamicEntity::6");
      return;
    }
    this$0.toast(R.string.network_disable_please_check_it, "FriendsDynamicEntity::6");
  }
}
