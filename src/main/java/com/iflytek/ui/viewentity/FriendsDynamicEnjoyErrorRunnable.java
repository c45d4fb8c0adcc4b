package com.iflytek.ui.viewentity;

class FriendsDynamicEnjoyErrorRunnable
  implements Runnable
{
  final FriendsDynamicEnjoyListener this$1;
  final int val$requestTypeId;

  FriendsDynamicEnjoyErrorRunnable(FriendsDynamicEnjoyListener paramAnonymous18, int paramInt)
  {
    this$1 = paramAnonymous18;
    val$requestTypeId = paramInt;
  }

  @Override
  public void run()
  {
    // Both 171 and its refresh id -171 receive null on error; other ids are ignored.
    switch (val$requestTypeId)
    {
    default:
      return;
    case 171:
      this$1.this$0.onQueryEnjoyUserDymListResult(null);
      return;
    case -171:
    }
    this$1.this$0.onRefreshEnjoyUserDymListResult(null);
  }
}
