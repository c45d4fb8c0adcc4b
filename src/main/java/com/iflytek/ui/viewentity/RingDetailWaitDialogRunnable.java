package com.iflytek.ui.viewentity;

/**
 * Wait dialog for requestId, posted so it opens on the handler.
 */
class RingDetailWaitDialogRunnable
  implements Runnable
{
  final RingDetailEntity entity;
  final int requestId;

  RingDetailWaitDialogRunnable(RingDetailEntity entity, int requestId)
  {
    this.entity = entity;
    this.requestId = requestId;
  }

  @Override
  public void run()
  {
    this.entity.showWaitDialog(true, RingDetailEntity.DEFAULT_TIMEOUT, this.requestId);
  }
}
