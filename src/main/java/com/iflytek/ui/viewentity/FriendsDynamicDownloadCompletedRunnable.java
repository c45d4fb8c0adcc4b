/*
 * Runs when a ring download finishes: resets the adapter's download state to 0, then, if the
 * downloaded file exists and mIsDownloadQieZi is false, opens a SetLocalRingDialog for it.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.utility.LogUtil;

import java.io.File;

class FriendsDynamicDownloadCompletedRunnable
  implements Runnable
{
  final FriendsDynamicEntity entity;

  FriendsDynamicDownloadCompletedRunnable(FriendsDynamicEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    entity.mAdapter.setDownloadState(0);
    String fileName = entity.mMusicItem.getFileName();
    CacheDirHelper.getInstance();
    // No separator is inserted between the download directory and the item's file name.
    String filePath = CacheDirHelper.getDownloadDir() + fileName;
    if (new File(filePath).exists())
    {
      // When this flag is set, a found file gets no dialog.
      if (entity.mIsDownloadQieZi)
        return;
      entity.mSetLocalRingDlg = new SetLocalRingDialog(entity.mActivity, null, 103, entity.mDownloadDymInfo.mResItem, filePath, fileName, entity.mUIHandler, entity);
      entity.mSetLocalRingDlg.show();
      return;
    }
    // Reached only when the file is missing, and then only a log line is written.
    LogUtil.log("jdoe", "不应该到这里，这是一个BUG");
  }
}
