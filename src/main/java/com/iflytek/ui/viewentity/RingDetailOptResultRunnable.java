package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;

/**
 * Runs on the UI handler after the answer to a like, a comment or a report.
 */
class RingDetailOptResultRunnable
  implements Runnable
{
  final RingDetailOptListener listener;
  final BaseResult result;
  final int requestTypeId;

  RingDetailOptResultRunnable(RingDetailOptListener listener, BaseResult result, int requestTypeId)
  {
    this.listener = listener;
    this.result = result;
    this.requestTypeId = requestTypeId;
  }

  @Override
  public void run()
  {
    this.listener.entity.onOptResult(this.result, this.requestTypeId);
  }
}
