/*
 * Handles a failed friends-dynamic request on the UI thread. It dismisses the wait dialog, cancels
 * the request, ends the list's refresh, and stops the timer for that id. It then shows the empty
 * image with the network-failure tip when there is no result or the result is empty.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.ringdiyclient.phonerings.R;

class FriendsDynamicErrorRunnable
  implements Runnable
{
  final FriendsDynamicEntity entity;
  final int requestTypeId;

  FriendsDynamicErrorRunnable(FriendsDynamicEntity entity, int requestTypeId)
  {
    this.entity = entity;
    this.requestTypeId = requestTypeId;
  }

  @Override
  public void run()
  {
    entity.dismissWaitDialog();
    entity.cancelReuqest();
    // Only -129 also cancels the refresh request; apart from that, -1 and -203 take the same path
    // as any other id.
    if (-129 == requestTypeId)
    {
      entity.mDynamicLv.onRefreshComplete();
      entity.cancelRefreshRequest();
    }
    else if (-1 == requestTypeId)
    {
      entity.mDynamicLv.onRefreshComplete();
    }
    else if (-203 == requestTypeId)
    {
      entity.mDynamicLv.onRefreshComplete();
    }
    entity.mDynamicLv.onRefreshComplete();
    entity.stopTimer(requestTypeId);
    QueryFriendDynamicResult result = entity.getResult();
    // A non-empty result skips the empty image, so data already loaded stays on screen.
    if ((result != null) && (!result.isEmpty()))
      return;
    entity.showEmptyImage(true, entity.mContext.getString(R.string.net_fail_tip));
  }
}
