/*
 * Stand-in for the Tencent Weibo helper that the app carries with the Tencent Weibo SDK under
 * com.iflytek.share.tencent: the stored authorization of the signed-in user.
 */
package com.iflytek.share.tencent;

import com.tencent.weibo.oauthv2.OAuthV2;

public class TencentWeiboUserInfo {

    private final OAuthV2 mOAuth;

    TencentWeiboUserInfo(OAuthV2 oauth) {
        mOAuth = oauth;
    }

    public OAuthV2 getOAuth() {
        return mOAuth;
    }
}
