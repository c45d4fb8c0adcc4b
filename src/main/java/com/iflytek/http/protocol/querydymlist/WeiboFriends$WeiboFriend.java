package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;

/** A friend on a microblog service: account, nick name and status (see WeiboFriends). */
public class WeiboFriends$WeiboFriend implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mAccount;
	private String mNickName;
	private int mStatus;

	public WeiboFriends$WeiboFriend(String account, String nickName) {
		mAccount = account;
		mNickName = nickName;
	}

	public String getAccount() {
		return mAccount;
	}

	public String getNickName() {
		return mNickName;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}
}
