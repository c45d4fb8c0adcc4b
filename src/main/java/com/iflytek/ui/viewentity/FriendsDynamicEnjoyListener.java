package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatInfo2;

/**
 * Listener for the enjoy-user list requests; both callbacks hand their work to mUIHandler.
 */
class FriendsDynamicEnjoyListener
  implements HttpRequestListener
{
  final FriendsDynamicEntity this$0;

  FriendsDynamicEnjoyListener(FriendsDynamicEntity paramFriendsDynamicEntity)
  {
    this$0 = paramFriendsDynamicEntity;
  }

  @Override
  public void onHttpRequestCompleted(BaseResult paramBaseResult, int paramInt, StatInfo2 paramStatInfo2)
  {
    this$0.mUIHandler.post(new FriendsDynamicEnjoyResultRunnable(this, paramInt, paramBaseResult));
  }

  @Override
  public void onHttpRequestError(int paramInt1, int paramInt2, String paramString, StatInfo2 paramStatInfo2)
  {
    // On error only the request id, the second int, is kept.
    this$0.mUIHandler.post(new FriendsDynamicEnjoyErrorRunnable(this, paramInt2));
  }
}
