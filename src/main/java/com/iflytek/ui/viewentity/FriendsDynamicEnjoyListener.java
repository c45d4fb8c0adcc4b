/*
 * Receives the HTTP callbacks for enjoy-list requests and posts each one to the entity's UI
 * handler, so the result and error runnables run on that handler's thread rather than on the
 * caller's.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatInfo2;

class FriendsDynamicEnjoyListener
  implements HttpRequestListener
{
  final FriendsDynamicEntity entity;

  FriendsDynamicEnjoyListener(FriendsDynamicEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo)
  {
    entity.mUIHandler.post(new FriendsDynamicEnjoyResultRunnable(this, requestTypeId, result));
  }

  @Override
  public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo)
  {
    // The error code and description are dropped; only the request id reaches
    // FriendsDynamicEnjoyErrorRunnable, which picks the query or refresh callback from it.
    entity.mUIHandler.post(new FriendsDynamicEnjoyErrorRunnable(this, requestTypeId));
  }
}
