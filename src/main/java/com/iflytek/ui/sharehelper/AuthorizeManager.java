package com.iflytek.ui.sharehelper;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.share.ShareConstants;
import com.iflytek.share.ShareInvoker;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboDialogListener;
import com.iflytek.share.tencent.TencentWeibo;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * The share platforms' sign-in of a screen: the screen keeps one and hands it to its share
 * dialogs and plug-ins, so that a platform signed in from one stays signed in for the screen's
 * next share. Sina Weibo's SDK (a stand-in here) signs in without a screen of its own; Tencent
 * Weibo's sign-in screen hands its result to the screen's onActivityResult, which passes it here.
 */
public class AuthorizeManager {

	private SsoHandler mSsoHandler;
	private Activity mTencentActivity;
	private WeiboDialogListener mTencentListener;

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

	/**
	 * Opens Tencent Weibo's sign-in screen for activity (request code 1); when its result comes
	 * back, the authorization is stored for later shares and listener hears onComplete (or onCancel).
	 */
	public void authorizeTencentWeibo(Activity activity, WeiboDialogListener listener) {
		mTencentActivity = activity;
		mTencentListener = listener;
		new ShareInvoker(activity).authorizeTencentWeibo();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 1 || mTencentListener == null) {
			return;
		}
		WeiboDialogListener listener = mTencentListener;
		mTencentListener = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			new TencentWeibo().saveTencentWeiboUserInfo(mTencentActivity, (OAuthV2) data.getSerializableExtra("oauth"));
			listener.onComplete(data.getExtras());
		} else {
			listener.onCancel();
		}
	}
}
