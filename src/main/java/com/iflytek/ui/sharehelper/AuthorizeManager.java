package com.iflytek.ui.sharehelper;

import android.app.Activity;

import com.iflytek.share.ShareConstants;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboDialogListener;

/**
 * A screen's keeper of the share channels' sign-ins: the screen makes one and hands it to each of
 * its share dialogs and plug-ins, so that a channel signed in from one stays signed in for the
 * screen's next share.
 */
public class AuthorizeManager {

    private SsoHandler mSsoHandler;

    public AuthorizeManager() {
    }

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
}
