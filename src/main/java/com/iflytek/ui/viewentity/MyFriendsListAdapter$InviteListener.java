package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/** Hears that the user asked to invite a friend who does not use the app yet. */
public interface MyFriendsListAdapter$InviteListener
{
	void onInvite(WeiboFriends.WeiboFriend friend);
}
