package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

class FriendsDynamicTencentSuccessRunnable
  implements Runnable
{
  final FriendsDynamicTencentListener this$1;
  final WeiboFriends val$wfds;

  FriendsDynamicTencentSuccessRunnable(FriendsDynamicTencentListener paramAnonymous7, WeiboFriends paramWeiboFriends)
  {
    this$1 = paramAnonymous7;
    val$wfds = paramWeiboFriends;
  }

  @Override
  public void run()
  {
    if ((val$wfds == null) || (!val$wfds.hasFdsList()))
      return;
    this$1.this$0.requestDymList(val$wfds);
  }
}
