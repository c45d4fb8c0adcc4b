package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.helper.RingPlayerHelper;

/**
 * The outcome of the set-ring dialog offered after a download: a set ring is offered for sharing.
 */
class RingDetailSetRingListener
  implements SetLocalRingListener
{
  final RingDetailDownloadCompletedRunnable task;

  RingDetailSetRingListener(RingDetailDownloadCompletedRunnable task)
  {
    this.task = task;
  }

  @Override
  public void onSetSuccess(int type)
  {
    RingDetailEntity entity = this.task.entity;
    entity.toast(R.string.rd_set_ring_success);
    RingPlayerHelper.getInstance().downloadNew = true;
    entity.shareAfterSetLocalRing();
  }

  @Override
  public void onSetFailed(int type)
  {
    this.task.entity.toast(R.string.rd_set_ring_failed);
  }

  @Override
  public void onCancelSet()
  {
  }
}
