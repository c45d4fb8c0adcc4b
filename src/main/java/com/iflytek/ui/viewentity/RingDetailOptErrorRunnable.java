/*
 * Posted by the operation listener when a request fails. It reaches the entity through that
 * listener, closes the wait dialog and shows the retry-later network message.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

class RingDetailOptErrorRunnable
  implements Runnable
{
  final RingDetailOptListener listener;

  RingDetailOptErrorRunnable(RingDetailOptListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    this.listener.entity.dismissWaitDialog();
    this.listener.entity.toast(R.string.network_exception_retry_later, "RingDetailEntity::2");
  }
}
