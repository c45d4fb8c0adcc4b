/*
 * Handles a download that failed for lack of storage: the user gets the storage tip before the
 * entity's shared downloadError path runs.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Out-of-storage download failure: shows the tip, then calls downloadError.
 */
class RingDetailSdcardSpaceErrorRunnable
  implements Runnable
{
  final RingDetailEntity entity;

  RingDetailSdcardSpaceErrorRunnable(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    this.entity.toast(R.string.sd_no_storage_tips, "RingDetailEntity::6");
    this.entity.downloadError();
  }
}
