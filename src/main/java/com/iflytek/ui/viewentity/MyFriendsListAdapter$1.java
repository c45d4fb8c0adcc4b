package com.iflytek.ui.viewentity;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/** The invite key of a friend who does not use the app yet. */
class MyFriendsListAdapter$1
  implements View.OnClickListener
{
  final MyFriendsListAdapter this$0;
  final WeiboFriends.WeiboFriend val$friend;

  MyFriendsListAdapter$1(MyFriendsListAdapter paramMyFriendsListAdapter, WeiboFriends.WeiboFriend paramWeiboFriend)
  {
    this$0 = paramMyFriendsListAdapter;
    val$friend = paramWeiboFriend;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this$0.mInviteListener != null)
      this$0.mInviteListener.onInvite(val$friend);
  }
}
