package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.sharehelper.ShareAccountHelper;
import com.iflytek.utility.QQFriendsLoader;

import java.util.List;

/**
 * Gathers what the friends' dynamics are made of: the user's friends on QQ, Sina Weibo and Tencent
 * Weibo, and the server's list of the dynamics of the users the user follows.
 */
public class FriendsDynamicHelper implements HttpRequestListener {

	private static FriendsDynamicHelper sInstance;

	public Context context;

	public QQFriendsLoader qqFriendsLoader;

	public volatile List qqFriendIds;
	public volatile List sinaFriendIds;
	public volatile List tencentFriendIds;

	/** The user whose followed users' dynamics were asked for. */
	public String userId;

	/** The server's last answer to that question. */
	public volatile BaseResult enjoyDymResult;

	public final ShareAccountHelper.FriendsListener sinaFriendsListener = new ShareAccountHelper.FriendsListener() {
		public void onFriends(List ids) {
			sinaFriendIds = ids;
		}

		public void onFailed(String reason) {
		}
	};

	public final ShareAccountHelper.FriendsListener tencentFriendsListener = new ShareAccountHelper.FriendsListener() {
		public void onFriends(List ids) {
			tencentFriendIds = ids;
		}

		public void onFailed(String reason) {
		}
	};

	public static synchronized FriendsDynamicHelper getInstance() {
		if (sInstance == null) {
			sInstance = new FriendsDynamicHelper();
		}
		return sInstance;
	}

	public void cancelQQRequest() {
		qqFriendsLoader = null;
		qqFriendIds = null;
	}

	public void cancelSinaRequest() {
		sinaFriendIds = null;
	}

	public void cancelTencentRequest() {
		tencentFriendIds = null;
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
		if (result.requestSuccess()) {
			enjoyDymResult = result;
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
	}
}
