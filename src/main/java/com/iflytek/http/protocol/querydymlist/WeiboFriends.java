package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's friends on a microblog service (type "3" Sina Weibo, "2" Tencent Weibo), each with
 * whether the friend has joined the app (status 1 joined, 2 newly joined, 3 invited, else not yet).
 */
public class WeiboFriends implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mType;

	private List mFriendsList = new ArrayList();

	public WeiboFriends(String type) {
		mType = type;
	}

	public List getFriendsList() {
		return mFriendsList;
	}

	public boolean hasFdsList() {
		return !mFriendsList.isEmpty();
	}

	/** The friends' accounts, comma-separated, as the server takes them. */
	public String formatAccounts() {
		StringBuilder sb = new StringBuilder();
		for (Object f : mFriendsList) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(((WeiboFriend) f).getAccount());
		}
		return sb.toString();
	}

	/** A friend on a microblog service: account, nick name and status (see WeiboFriends). */
	public static class WeiboFriend implements Serializable {
		private static final long serialVersionUID = 1L;

		private String mAccount;
		private String mNickName;
		private int mStatus;

		public WeiboFriend(String account, String nickName) {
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
}
