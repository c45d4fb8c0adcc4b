package com.iflytek.ui.helper;

import android.content.Context;
import android.content.Intent;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.ui.viewentity.MyFriendsEntity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.sharehelper.ShareAccountHelper;
import com.iflytek.utility.QQFriendsLoader;

import java.util.Iterator;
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
			// the followed users' dynamics newer than the newest one the user has seen light the
			// "mine" tab's tip
			if (result instanceof QueryFriendDynamicResult && context != null) {
				Object seen = CacheForEverHelper.get("dymtype_enjoy" + userId);
				int count = 0;
				for (Iterator it = ((QueryFriendDynamicResult) result).getDymList().iterator(); it.hasNext()
						&& !((FriendsDymInfo) it.next()).mId.equals(seen);) {
					count++;
				}
				if (count > 0) {
					RingPlayerHelper.getInstance().friendsDynamicCount = count;
					context.sendBroadcast(new Intent(MyFriendsEntity.ACITON_HAS_NEW_FRIENDS_DYNAMIC));
				}
			}
			enjoyDymResult = result;
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
	}
}
