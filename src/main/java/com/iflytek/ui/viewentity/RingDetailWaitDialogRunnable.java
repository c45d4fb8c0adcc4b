package com.iflytek.ui.viewentity;

/**
 * Wait dialog for requstId, posted so it opens on the handler.
 */
class RingDetailWaitDialogRunnable
  implements Runnable
{
  final RingDetailEntity entity;
  final int requstId;

  RingDetailWaitDialogRunnable(RingDetailEntity entity, int requstId)
  {
    this.entity = entity;
    this.requstId = requstId;
  }

  @Override
  public void run()
  {
    this.entity.showWaitDialog(true, 30000, this.requstId);
  }
}
