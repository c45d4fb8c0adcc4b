/*
 * Runs on the UI thread after the Tencent friends fetch succeeds, and asks the entity for the
 * friends' news list only when friends is non-null and hasFdsList is true.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

class FriendsDynamicTencentSuccessRunnable
  implements Runnable
{
  final FriendsDynamicTencentListener listener;
  final WeiboFriends friends;

  FriendsDynamicTencentSuccessRunnable(FriendsDynamicTencentListener listener, WeiboFriends friends)
  {
    this.listener = listener;
    this.friends = friends;
  }

  @Override
  public void run()
  {
    if ((friends == null) || (!friends.hasFdsList()))
      return;
    listener.entity.requestDymList(friends);
  }
}
