package com.iflytek.ui.viewentity;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/** A tap on a friend's row invites the friend, as its invite key does, unless joined or invited. */
class MyFriendsListAdapter$2
  implements View.OnClickListener
{
  final MyFriendsListAdapter this$0;
  final int val$position;
  final WeiboFriends.WeiboFriend val$friend;

  MyFriendsListAdapter$2(MyFriendsListAdapter paramMyFriendsListAdapter, int paramInt, WeiboFriends.WeiboFriend paramWeiboFriend)
  {
    this$0 = paramMyFriendsListAdapter;
    val$position = paramInt;
    val$friend = paramWeiboFriend;
  }

  @Override
  public void onClick(View paramView)
  {
    if ((val$friend == null) || (val$friend.getStatus() == 1) || (val$friend.getStatus() == 2) || (val$friend.getStatus() == 3))
      return;
    if (this$0.mInviteListener != null)
      this$0.mInviteListener.onInvite(val$friend);
  }
}
