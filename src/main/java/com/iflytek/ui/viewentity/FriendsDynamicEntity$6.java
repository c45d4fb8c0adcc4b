package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.ringdiyclient.phonerings.R;

class FriendsDynamicEntity$6
  implements Runnable
{
  final FriendsDynamicEntity this$0;
  final int val$requestTypeId;

  FriendsDynamicEntity$6(FriendsDynamicEntity paramFriendsDynamicEntity, int paramInt)
  {
    this$0 = paramFriendsDynamicEntity;
    val$requestTypeId = paramInt;
  }

  @Override
  public void run()
  {
    this$0.dismissWaitDialog();
    this$0.cancelReuqest();
    // Only -129 also cancels the refresh request.
    if (-129 == val$requestTypeId)
    {
      this$0.mDynamicLv.onRefreshComplete();
      this$0.cancelRefreshRequest();
    }
    else if (-1 == val$requestTypeId)
    {
      this$0.mDynamicLv.onRefreshComplete();
    }
    else if (-203 == val$requestTypeId)
    {
      this$0.mDynamicLv.onRefreshComplete();
    }
    this$0.mDynamicLv.onRefreshComplete();
    // The timer for this id is stopped whatever the id.
    this$0.stopTimer(val$requestTypeId);
    QueryFriendDynamicResult localQueryFriendDynamicResult = this$0.getResult();
    // The net-fail image appears only when there is no result or an empty one; existing data stays
    // visible.
    if ((localQueryFriendDynamicResult != null) && (!localQueryFriendDynamicResult.isEmpty()))
      return;
    String str = this$0.mContext.getString(R.string.net_fail_tip);
    this$0.showEmptyImage(true, str);
  }
}
