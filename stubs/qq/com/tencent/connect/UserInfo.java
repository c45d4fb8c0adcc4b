/*
 * Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect; not served by any package registry): a plain stand-in that records what the app asks; the QQ side answers nothing by itself (test code can answer a recorded request through its listener).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /** Asks for the signed-in user's profile. */
    public void getUserInfo(IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("openid", mToken.getOpenId());
        Tencent.record("get_simple_userinfo", params, listener);
    }
}
