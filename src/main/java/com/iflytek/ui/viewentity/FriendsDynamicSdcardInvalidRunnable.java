package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.LogUtil;

class FriendsDynamicSdcardInvalidRunnable
  implements Runnable
{
  final FriendsDynamicEntity this$0;

  FriendsDynamicSdcardInvalidRunnable(FriendsDynamicEntity paramFriendsDynamicEntity)
  {
    this$0 = paramFriendsDynamicEntity;
  }

  @Override
  public void run()
  {
    // Invalid storage card gets the same reset as other failures, with its own toast.
    this$0.mAdapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
    this$0.mAdapter.setDownloadState(0);
    this$0.toast(R.string.please_check_sd, "FriendsDynamicEntity::7");
  }
}
