/*
 * Authorizes Sina Weibo and reads the bound account. Both authorize methods clear WebView cookies
 * and configure the shared Weibo singleton from ShareConstants. They then start either the dialog
 * flow or an SsoHandler flow, and both report through mSinaWeiboAuthDialogListener. The id and
 * token getters read saved credentials through loadStorage and return null when nothing loads.
 * getSinaUserInfo calls users/show.json on a background thread and reports a ShareAccountInfo or
 * failure to the inherited listeners. Because the ShareConstants values are read at call time,
 * initSinaWeiboConfig must run before any of these methods.
 */
package com.iflytek.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iflytek.share.sina.DialogError;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboDialogListener;
import com.iflytek.share.sina.WeiboException;
import com.iflytek.share.sina.WeiboParameters;

/**
 * 新浪微博授权调用类
 * 
 */
public class AuthorizeSinaWBInvoker extends AuthorizeBaseInvoker {

	public AuthorizeSinaWBInvoker(Context context) {
		super(context);
	}

	/**
	 * 新浪微博授权
	 */
	@Deprecated
	public void authorizeSinaWeibo() {
		// Every WebView cookie in the app is removed, not only Weibo's, so the login page opens
		// with no earlier web session.
		clearCookies(mContext);
		//进入授权页面
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(ShareConstants.SINA_APP_KEY, ShareConstants.SINA_APP_SECRET);
		weibo.setRedirectUrl(ShareConstants.SINA_REDIRECT_URL);    //此处回调页内容应该替换为与appkey对应的应用回调页
		weibo.authorize(mContext, mSinaWeiboAuthDialogListener);
	}

	/**
	 * 通过SsoHandler进行新浪微博授权
	 */
	public void authorizeSinaWeiboWithSso(SsoHandler ssoHandler) {
		clearCookies(mContext);
		//进入授权页面
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(ShareConstants.SINA_APP_KEY, ShareConstants.SINA_APP_SECRET);
		weibo.setRedirectUrl(ShareConstants.SINA_REDIRECT_URL);    //此处回调页内容应该替换为与appkey对应的应用回调页
		// The handler is given the configured singleton and this class's listener, so SSO and
		// dialog logins report results the same way.
		ssoHandler.setSinaWeibo(weibo);
		ssoHandler.authorize(mSinaWeiboAuthDialogListener);
	}
	
	/**
	 * 清除授权页面的cookies
	 */
	private void clearCookies(Context context) {
		// CookieSyncManager must exist before CookieManager is used on older Android versions, so
		// it is created first.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
	
	/**
	 * 获取新浪微博用户uid
	 */
	public String getSinaUserId() {
		Weibo weibo = Weibo.getInstance();
		// If no saved credentials load, the method returns null instead of a stale uid from the
		// singleton.
		if (!weibo.loadStorage(mContext)) {
			return null;
		}
		String uid = weibo.getUid();
		return uid;
	}

	/**
	 * 获取新浪微博用户accessToken
	 */
	public String getSinaAccessToken() {
		Weibo weibo = Weibo.getInstance();
		if (!weibo.loadStorage(mContext)) {
			return null;
		}
		String accessToken = weibo.getAccessTokenStr();
		return accessToken;
	}
	
	/**
	 * 新浪微博获取用户信息
	 */
	public void getSinaUserInfo() {
		mGetUserInfoListener.onGetUserInfoStart(ShareConstants.SHARE_ITEM_SINA_WEIBO);
		mMyHandler.sendMessageDelayed(Message.obtain(mMyHandler, 1, ShareConstants.SHARE_ITEM_SINA_WEIBO),GETUSERINFO_TIMEOUT_TIME);   
		new Thread(new Runnable() {
			@Override
			public void run() {
				Weibo weibo = Weibo.getInstance();
				// The singleton is configured again on this thread because the info request may
				// run without any authorize call in this process.
				weibo.setupConsumerConfig(ShareConstants.SINA_APP_KEY, ShareConstants.SINA_APP_SECRET);
				weibo.setRedirectUrl(ShareConstants.SINA_REDIRECT_URL);    //此处回调页内容应该替换为与appkey对应的应用回调页
				// With no saved token the failure is reported at once and no network call is made.
				if (!weibo.loadStorage(mContext)) {
				    getUserInfoFailed(ShareConstants.SHARE_ITEM_SINA_WEIBO);
					return;
				}
				String urlStr = Weibo.SERVER + "users/show.json";
				WeiboParameters params = new WeiboParameters();
				params.add("uid", weibo.getUid());
				// The token goes both as a query parameter and as the request's token argument.
				params.add("access_token", weibo.getAccessToken().getToken());
				String result;
				try {
					// A WeiboException reports failure and returns before the ShareAccountInfo is
					// built. Other exceptions are not caught here.
					result = weibo.request(mContext, urlStr, params, "GET",weibo.getAccessToken());
				} catch (WeiboException e) {
				    getUserInfoFailed(ShareConstants.SHARE_ITEM_SINA_WEIBO);
					return;
				}
				ShareAccountInfo shareAccountInfo = new ShareAccountInfo();
				// idstr is the string form of the user id, so the uid is read without numeric
				// conversion.
				shareAccountInfo.setUid(ShareTaskHelper.getValueFromJson(result, "idstr"));
				shareAccountInfo.setName(ShareTaskHelper.getValueFromJson(result, "name"));
				shareAccountInfo.setNickName(ShareTaskHelper.getValueFromJson(result, "screen_name"));
				shareAccountInfo.setHeadImageUrl(ShareTaskHelper.getValueFromJson(result, "profile_image_url"));
				shareAccountInfo.setHeadLargeImageUrl(ShareTaskHelper.getValueFromJson(result, "avatar_large"));
				shareAccountInfo.setAccessToken(weibo.getAccessTokenStr());
				getUserInfoSuccess(ShareConstants.SHARE_ITEM_SINA_WEIBO, shareAccountInfo);
			}
		}).start();
	}

	/**
	 * 清除新浪微博绑定用户信息
	 */
	public void clearSinaWeiboBindInfo() {
		Weibo weibo = Weibo.getInstance();
		weibo.clearStorage(mContext);
	}
	
	/**
	 * 新浪微博授权结果监听器
	 */
	private WeiboDialogListener mSinaWeiboAuthDialogListener = new WeiboDialogListener() {
		@Override
		public void onWeiboException(WeiboException weiboException) {
			mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_SINA_WEIBO);
		}
		
		@Override
		public void onError(DialogError dialogError) {
			mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_SINA_WEIBO);
		}
		
		@Override
		public void onComplete(Bundle values) {
			mAuthorizeResultListener.onAuthorizeComplete(ShareConstants.SHARE_ITEM_SINA_WEIBO);
		}
		
		// Cancelling the login reports nothing to the result listener.
		@Override
		public void onCancel() {
		}
	};
}
