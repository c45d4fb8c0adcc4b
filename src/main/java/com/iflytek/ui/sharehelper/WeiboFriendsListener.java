package com.iflytek.ui.sharehelper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/** Hears a query of the user's friends on a microblog service (called on a worker thread). */
public interface WeiboFriendsListener {

	void onGetWbFdsStart();

	void onGetWbFdsSuccess(WeiboFriends friends);

	void onGetWbFdsComplete(WeiboFriends friends);

	void onGetWbFdsFailed();

	/** The service's token is no longer valid: the user must sign in to it again. */
	void onGetWbFdsTokenExpired();
}
