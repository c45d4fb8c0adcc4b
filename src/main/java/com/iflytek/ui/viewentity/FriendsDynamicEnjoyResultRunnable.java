/*
 * Delivers an enjoy-list response on the UI handler, choosing the entity method by request id: the
 * first query or its refresh.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;

class FriendsDynamicEnjoyResultRunnable
  implements Runnable
{
  final FriendsDynamicEnjoyListener listener;
  final int requestTypeId;
  final BaseResult result;

  FriendsDynamicEnjoyResultRunnable(FriendsDynamicEnjoyListener listener, int requestTypeId, BaseResult result)
  {
    this.listener = listener;
    this.requestTypeId = requestTypeId;
    this.result = result;
  }

  @Override
  public void run()
  {
    // 171 is the enjoy-user list query and -171 its refresh.
    switch (requestTypeId)
    {
    default:
      return;
    // 171 returns after the query call; -171 falls through its empty case to the refresh call
    // after the switch, and any other id does nothing.
    case 171:
      // The cast requires a QueryFriendDynamicResult for these ids.
      listener.entity.onQueryEnjoyUserDymListResult((QueryFriendDynamicResult)result);
      return;
    case -171:
    }
    listener.entity.onRefreshEnjoyUserDymListResult((QueryFriendDynamicResult)result);
  }
}
