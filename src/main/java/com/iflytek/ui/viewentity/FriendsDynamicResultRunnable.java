/*
 * Handles a successful friends-dynamic response on the UI thread: closes the wait dialog, cancels
 * the request, then routes the result by request id.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;

class FriendsDynamicResultRunnable
  implements Runnable
{
  final FriendsDynamicEntity entity;
  final int requestTypeId;
  final BaseResult result;

  FriendsDynamicResultRunnable(FriendsDynamicEntity entity, int requestTypeId, BaseResult result)
  {
    this.entity = entity;
    this.requestTypeId = requestTypeId;
    this.result = result;
  }

  @Override
  public void run()
  {
    entity.dismissWaitDialog();
    entity.cancelReuqest();
    // 203 goes to onQueryDymListResult and -203 goes to onRefreshDymListResult; -1 falls through
    // past the switch to onGetMoreDymListResult. Any other id stops after the cleanup.
    switch (requestTypeId)
    {
    default:
      return;
    case 203:
      entity.onQueryDymListResult((QueryFriendDynamicResult)result);
      return;
    case -203:
      entity.onRefreshDymListResult((QueryFriendDynamicResult)result);
      return;
    case -1:
    }
    entity.onGetMoreDymListResult((QueryFriendDynamicResult)result);
  }
}
