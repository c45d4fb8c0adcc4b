package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;

class FriendsDynamicEnjoyResultRunnable
  implements Runnable
{
  final FriendsDynamicEnjoyListener this$1;
  final int val$requestTypeId;
  final BaseResult val$result;

  FriendsDynamicEnjoyResultRunnable(FriendsDynamicEnjoyListener paramAnonymous18, int paramInt, BaseResult paramBaseResult)
  {
    this$1 = paramAnonymous18;
    val$requestTypeId = paramInt;
    val$result = paramBaseResult;
  }

  @Override
  public void run()
  {
    // 171 is the enjoy-user list query and -171 its refresh.
    switch (val$requestTypeId)
    {
    default:
      return;
    case 171:
      // The cast requires a QueryFriendDynamicResult for these ids.
      this$1.this$0.onQueryEnjoyUserDymListResult((QueryFriendDynamicResult)val$result);
      return;
    case -171:
    }
    this$1.this$0.onRefreshEnjoyUserDymListResult((QueryFriendDynamicResult)val$result);
  }
}
