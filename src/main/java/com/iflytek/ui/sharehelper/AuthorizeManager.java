package com.iflytek.ui.sharehelper;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.share.ShareConstants;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboDialogListener;

/**
 * The share platforms' sign-in of a screen: the screen keeps one and hands it to its share
 * dialogs and plug-ins, so that a platform signed in from one stays signed in for the screen's
 * next share; the result of a platform's sign-in screen comes back through onActivityResult. The
 * platforms' SDKs here (stand-ins) sign in without a screen of their own, so no result is waited
 * for and nothing is handed on.
 */
public class AuthorizeManager {

	private SsoHandler mSsoHandler;

	/**
	 * Signs in to Sina Weibo for activity, through the Weibo app (sso) or the Weibo web sign-in;
	 * listener hears the outcome, and the authorization is stored for later shares.
	 */
	public void authorize(Activity activity, WeiboDialogListener listener, boolean sso) {
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(ShareConstants.SINA_APP_KEY, ShareConstants.SINA_APP_SECRET);
		weibo.setRedirectUrl(ShareConstants.SINA_REDIRECT_URL);
		if (sso) {
			mSsoHandler = new SsoHandler(activity);
			mSsoHandler.setSinaWeibo(weibo);
			mSsoHandler.authorize(listener);
		} else {
			weibo.authorize(activity, listener);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
