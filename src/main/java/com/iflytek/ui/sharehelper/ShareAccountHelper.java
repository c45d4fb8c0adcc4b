package com.iflytek.ui.sharehelper;

import android.content.Context;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboException;
import com.iflytek.share.sina.WeiboParameters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's bindings to the microblog services, and their friends there. */
public class ShareAccountHelper {

	/** Hears a friends query: the friends' ids on the service, or why it failed. */
	public interface FriendsListener {
		void onFriends(List ids);

		void onFailed(String reason);
	}

	private static final String TENCENT_PREFS = "tencent_weibo";

	private static ShareAccountHelper sInstance;

	public static synchronized ShareAccountHelper getInstance() {
		if (sInstance == null) {
			sInstance = new ShareAccountHelper();
		}
		return sInstance;
	}

	/** Whether a Sina Weibo token is stored here. */
	public static boolean isSinaBound(Context context) {
		return Weibo.getInstance().loadStorage(context);
	}

	/** Whether a Tencent Weibo token is stored here. */
	public static boolean isTencentBound(Context context) {
		return context.getSharedPreferences(TENCENT_PREFS, Context.MODE_PRIVATE).getString("access_token", null) != null;
	}

	/** Forgets the Sina Weibo binding (bound false), so that the user signs in to it again. */
	public static void setSinaBound(Context context, boolean bound) {
		if (!bound) {
			Weibo.getInstance().clearStorage(context);
		}
	}

	/** Forgets the Tencent Weibo binding (bound false), so that the user signs in to it again. */
	public static void setTencentBound(Context context, boolean bound) {
		if (!bound) {
			context.getSharedPreferences(TENCENT_PREFS, Context.MODE_PRIVATE).edit().remove("access_token").commit();
		}
	}

	/** Asks Sina Weibo for the ids of the users the bound account follows, on a worker thread. */
	public void querySinaFriends(final Context context, final FriendsListener listener) {
		new Thread(new Runnable() {
			public void run() {
				Weibo weibo = Weibo.getInstance();
				WeiboParameters params = new WeiboParameters();
				params.add("uid", weibo.getUid());
				params.add("access_token", weibo.getAccessTokenStr());
				try {
					String answer = weibo.request(context, Weibo.SERVER + "friendships/friends/ids.json", params, "GET",
							weibo.getAccessToken());
					JSONArray ids = new JSONObject(answer).optJSONArray("ids");
					ArrayList list = new ArrayList();
					for (int i = 0; ids != null && i < ids.length(); i++) {
						list.add(ids.optString(i));
					}
					listener.onFriends(list);
				} catch (WeiboException e) {
					listener.onFailed(e.getMessage());
				} catch (Exception e) {
					listener.onFailed(e.toString());
				}
			}
		}).start();
	}

	/**
	 * Asks Sina Weibo for the users the bound account follows (account and nick name), on a worker
	 * thread; the listener hears the start here, then the friends, the failure or that the token has
	 * expired.
	 */
	public void querySinaWeiboFriends(final Context context, final WeiboFriendsListener listener) {
		listener.onGetWbFdsStart();
		new Thread(new Runnable() {
			public void run() {
				Weibo weibo = Weibo.getInstance();
				if (!weibo.loadStorage(context)) {
					listener.onGetWbFdsTokenExpired();
					return;
				}
				WeiboParameters params = new WeiboParameters();
				params.add("uid", weibo.getUid());
				params.add("access_token", weibo.getAccessTokenStr());
				try {
					String answer = weibo.request(context, Weibo.SERVER + "friendships/friends.json", params, "GET",
							weibo.getAccessToken());
					JSONArray users = new JSONObject(answer).optJSONArray("users");
					WeiboFriends friends = new WeiboFriends("3");
					for (int i = 0; users != null && i < users.length(); i++) {
						JSONObject u = users.getJSONObject(i);
						friends.getFriendsList().add(new WeiboFriends.WeiboFriend(u.optString("idstr"), u.optString("screen_name")));
					}
					listener.onGetWbFdsSuccess(friends);
					listener.onGetWbFdsComplete(friends);
				} catch (WeiboException e) {
					if (String.valueOf(e.getMessage()).contains("21332")) {
						listener.onGetWbFdsTokenExpired();
					} else {
						listener.onGetWbFdsFailed();
					}
				} catch (Exception e) {
					listener.onGetWbFdsFailed();
				}
			}
		}).start();
	}

	/** Tencent Weibo offers no friends list to this app: the listener hears the failure. */
	public void queryTencentWeiboFriends(Context context, WeiboFriendsListener listener) {
		listener.onGetWbFdsStart();
		listener.onGetWbFdsFailed();
	}

	/** Tencent Weibo offers no friends list to this app: the listener hears the failure. */
	public void queryTencentFriends(Context context, FriendsListener listener) {
		listener.onFailed("unsupported");
	}
}
