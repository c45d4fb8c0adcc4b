/*
 * Reports a failed download on the thread it is posted to. A true flag picks the system-busy
 * message and a false flag picks the network-disabled message, each toast carrying its own source
 * tag, and then the entity's shared download-error cleanup runs.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

class RingDetailDownloadErrorRunnable
  implements Runnable
{
  final RingDetailEntity entity;
  final boolean isConnection;

  RingDetailDownloadErrorRunnable(RingDetailEntity entity, boolean isConnection)
  {
    this.entity = entity;
    this.isConnection = isConnection;
  }

  @Override
  public void run()
  {
    if (this.isConnection)
      this.entity.toast(R.string.system_busy, "RingDetailEntity::5");
    else
      this.entity.toast(R.string.network_disable_please_check_it, "RingDetailEntity::8");
    this.entity.downloadError();
  }
}
