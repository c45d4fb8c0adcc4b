package com.iflytek.http.protocol.queryfrienddynamic;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/** Asks for the dynamics of the user's microblog friends who use the app, and which of them do. */
public class QueryFriendDynamicRequest extends BaseRequest {

	public QueryFriendDynamicRequest(WeiboFriends friends) {
		super(203, "q_friend_dym");
		mParams.addStringParam("type", friends.mType);
		mParams.addStringParam("accounts", friends.formatAccounts());
	}
}
