/*
 * Takes the friends from a Sina success callback and asks the entity to request their dynamic
 * list, but only when the friends are non-null and have a friends list.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

class FriendsDynamicSinaSuccessRunnable
  implements Runnable
{
  final FriendsDynamicSinaListener listener;
  final WeiboFriends friends;

  FriendsDynamicSinaSuccessRunnable(FriendsDynamicSinaListener listener, WeiboFriends friends)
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
