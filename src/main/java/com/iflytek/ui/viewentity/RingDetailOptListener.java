/*
 * Receives the outcome of operation requests and hands it to the entity's UI handler. A failure
 * posts an error runnable, and a success posts a result runnable that carries the result and the
 * request type.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatInfo2;

class RingDetailOptListener
  implements HttpRequestListener
{
  final RingDetailEntity entity;

  RingDetailOptListener(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo)
  {
    this.entity.mUIHandler.post(new RingDetailOptErrorRunnable(this));
  }

  @Override
  public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo)
  {
    // A null result is routed through the error path with code -1, so it shows the retry toast and
    // never reaches the result runnable.
    if (result == null)
    {
      onHttpRequestError(-1, requestTypeId, null, null);
      return;
    }
    this.entity.mUIHandler.post(new RingDetailOptResultRunnable(this, result, requestTypeId));
  }
}
