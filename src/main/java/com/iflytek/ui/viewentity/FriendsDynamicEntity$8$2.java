package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

class FriendsDynamicEntity$8$2
  implements Runnable
{
  final FriendsDynamicEntity$8 this$1;
  final WeiboFriends val$wfds;

  FriendsDynamicEntity$8$2(FriendsDynamicEntity$8 paramAnonymous8, WeiboFriends paramWeiboFriends)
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
