package com.iflytek.ui.viewentity;

/**
 * Wait dialog for requstId, posted so it opens on the handler.
 */
class RingDetailEntity$19
  implements Runnable
{
  final RingDetailEntity entity;
  final int requstId;

  RingDetailEntity$19(RingDetailEntity entity, int requstId)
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
