/*
 * Handles a download that failed for lack of storage space by undoing the adapter's download state
 * for the entity and telling the user.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.LogUtil;

class FriendsDynamicSdcardSpaceErrorRunnable
  implements Runnable
{
  /**
   * Set once in the constructor; every step of run goes through it.
   */
  final FriendsDynamicEntity entity;

  FriendsDynamicSdcardSpaceErrorRunnable(FriendsDynamicEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    // Storage-space failure resets progress, returns state to 0, then shows the storage tip.
    entity.mAdapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
    entity.mAdapter.setDownloadState(0);
    entity.toast(R.string.sd_no_storage_tips, "FriendsDynamicEntity::8");
  }
}
