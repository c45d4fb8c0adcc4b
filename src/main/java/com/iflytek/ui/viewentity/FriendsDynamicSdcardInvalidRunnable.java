/*
 * Resets a download when the SD card cannot be used: clears progress to 0 of 0, sets the adapter's
 * download state back to 0, and asks the user to check the card.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.LogUtil;

class FriendsDynamicSdcardInvalidRunnable
  implements Runnable
{
  final FriendsDynamicEntity entity;

  FriendsDynamicSdcardInvalidRunnable(FriendsDynamicEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    entity.mAdapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
    entity.mAdapter.setDownloadState(0);
    entity.toast(R.string.please_check_sd, "FriendsDynamicEntity::7");
  }
}
