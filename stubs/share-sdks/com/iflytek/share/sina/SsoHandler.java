/*
 * Stand-in for the Sina Weibo SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.sina. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Weibo.ASKED) and answers as the service would.
 */
package com.iflytek.share.sina;

import android.app.Activity;

/**
 * Single sign-on through the Weibo client app. The stand-in has no such app, so it signs in the way
 * Weibo.authorize does.
 */
public class SsoHandler {

    private final Activity mActivity;
    private Weibo mWeibo;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void setSinaWeibo(Weibo weibo) {
        mWeibo = weibo;
    }

    public void authorize(WeiboDialogListener listener) {
        mWeibo.authorize(mActivity, listener);
    }
}
