/*
 * Closes the wait dialog and then shows the given error text as a toast, on the thread this
 * runnable is posted to.
 */
package com.iflytek.ui.viewentity;

class RingDetailErrorToastRunnable
  implements Runnable
{
  final RingDetailEntity entity;
  final String errDesc;

  RingDetailErrorToastRunnable(RingDetailEntity entity, String errDesc)
  {
    this.entity = entity;
    this.errDesc = errDesc;
  }

  @Override
  public void run()
  {
    this.entity.dismissWaitDialog();
    this.entity.toast(this.errDesc);
  }
}
