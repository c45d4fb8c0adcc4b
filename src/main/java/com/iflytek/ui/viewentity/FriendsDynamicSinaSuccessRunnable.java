package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

class FriendsDynamicSinaSuccessRunnable
  implements Runnable
{
  final FriendsDynamicSinaListener this$1;
  final WeiboFriends val$wfds;

  FriendsDynamicSinaSuccessRunnable(FriendsDynamicSinaListener paramAnonymous8, WeiboFriends paramWeiboFriends)
  {
    this$1 = paramAnonymous8;
    val$wfds = paramWeiboFriends;
  }

  @Override
  public void run()
  {
    // A null result or one without a friends list makes no request.
    if ((val$wfds == null) || (!val$wfds.hasFdsList()))
      return;
    this$1.this$0.requestDymList(val$wfds);
  }
}
