/*
 * Reports that storage cannot be used for the download. It toasts the check-SD message with its
 * source tag and then runs the entity's shared download-error cleanup.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

class RingDetailSdcardInvalidRunnable
  implements Runnable
{
  final RingDetailEntity entity;

  RingDetailSdcardInvalidRunnable(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    this.entity.toast(R.string.please_check_sd, "RingDetailEntity::7");
    this.entity.downloadError();
  }
}
