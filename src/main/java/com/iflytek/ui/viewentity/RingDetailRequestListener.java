/*
 * Receives the outcome of page data requests and moves it to the entity's UI handler, stopping the
 * per-request timer first on both paths. A null result is turned into an error with code -1.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatInfo2;

class RingDetailRequestListener
  implements HttpRequestListener
{
  final RingDetailEntity entity;

  RingDetailRequestListener(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo)
  {
    this.entity.stopTimer(requestTypeId);
    this.entity.mUIHandler.post(new RingDetailRequestErrorRunnable(this, requestTypeId));
  }

  @Override
  public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo)
  {
    this.entity.stopTimer(requestTypeId);
    // For a null result the timer is stopped twice, once here and once again in the error path, so
    // stopTimer must accept a repeated call.
    if (result == null)
    {
      onHttpRequestError(-1, requestTypeId, null, null);
      return;
    }
    this.entity.mUIHandler.post(new RingDetailRequestResultRunnable(this, result, requestTypeId));
  }
}
