package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.utility.LogUtil;

import java.io.File;

class FriendsDynamicDownloadCompletedRunnable
  implements Runnable
{
  final FriendsDynamicEntity this$0;

  FriendsDynamicDownloadCompletedRunnable(FriendsDynamicEntity paramFriendsDynamicEntity)
  {
    this$0 = paramFriendsDynamicEntity;
  }

  @Override
  public void run()
  {
    // State returns to 0 even when the file turns out to be absent.
    this$0.mAdapter.setDownloadState(0);
    String str1 = this$0.mMusicItem.getFileName();
    CacheDirHelper.getInstance();
    // Path is the download dir joined directly with the item's file name.
    String str2 = CacheDirHelper.getDownloadDir() + str1;
    // The set-ring dialog opens only when that file exists and mIsDownloadQieZi is false.
    if (new File(str2).exists())
    {
      if (this$0.mIsDownloadQieZi)
        return;
      this$0.mSetLocalRingDlg = new SetLocalRingDialog(this$0.mActivity, null, 103, this$0.mDownloadDymInfo.mResItem, str2, str1, this$0.mUIHandler, this$0);
      this$0.mSetLocalRingDlg.show();
      return;
    }
    LogUtil.log("jdoe", "不应该到这里，这是一个BUG");
  }
}
