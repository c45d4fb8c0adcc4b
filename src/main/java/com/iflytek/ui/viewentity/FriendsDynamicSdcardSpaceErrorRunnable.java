package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.LogUtil;

class FriendsDynamicSdcardSpaceErrorRunnable
  implements Runnable
{
  final FriendsDynamicEntity this$0;

  FriendsDynamicSdcardSpaceErrorRunnable(FriendsDynamicEntity paramFriendsDynamicEntity)
  {
    this$0 = paramFriendsDynamicEntity;
  }

  @Override
  public void run()
  {
    // Storage-space failure resets progress, returns state to 0, then shows the storage tip.
    this$0.mAdapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
    this$0.mAdapter.setDownloadState(0);
    this$0.toast(R.string.sd_no_storage_tips, "FriendsDynamicEntity::8");
  }
}
