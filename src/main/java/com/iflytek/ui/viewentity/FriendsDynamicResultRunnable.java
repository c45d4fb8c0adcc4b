package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;

class FriendsDynamicResultRunnable
  implements Runnable
{
  final FriendsDynamicEntity this$0;
  final int val$requestTypeId;
  final BaseResult val$result;

  FriendsDynamicResultRunnable(FriendsDynamicEntity paramFriendsDynamicEntity, int paramInt, BaseResult paramBaseResult)
  {
    this$0 = paramFriendsDynamicEntity;
    val$requestTypeId = paramInt;
    val$result = paramBaseResult;
  }

  @Override
  public void run()
  {
    // The wait dialog and request are cleared first, for every id.
    this$0.dismissWaitDialog();
    this$0.cancelReuqest();
    // 203 is the first query, -203 its refresh and -1 a load-more; other ids only clear state.
    switch (val$requestTypeId)
    {
    default:
      return;
    case 203:
      this$0.onQueryDymListResult((QueryFriendDynamicResult)val$result);
      return;
    case -203:
      this$0.onRefreshDymListResult((QueryFriendDynamicResult)val$result);
      return;
    case -1:
    }
    // The result is cast, so it must be a QueryFriendDynamicResult.
    this$0.onGetMoreDymListResult((QueryFriendDynamicResult)val$result);
  }
}
