/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo; not served by any package registry): a plain stand-in that records what the app asks.
 * The sign-in screen: it records the OAuthV2 settings it was started with (extra "oauth") in {@link #REQUESTS},
 * signs the stand-in's one account in at once (open id ACCOUNT_OPENID) and hands the settings back with the access
 * token and open id (result OK, extra "oauth").
 */
package com.tencent.weibo.webview;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OAuthV2AuthorizeWebView extends Activity {

    /** The open id of the account the stand-in signs in. */
    public static final String ACCOUNT_OPENID = "tw0000001";

    /** The authorisations asked for, oldest first. */
    public static final List<OAuthV2> REQUESTS = new CopyOnWriteArrayList<OAuthV2>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OAuthV2 oauth = (OAuthV2) getIntent().getSerializableExtra("oauth");
        REQUESTS.add(oauth);
        oauth.setAccessToken("tw-token-" + System.currentTimeMillis());
        oauth.setOpenid(ACCOUNT_OPENID);
        setResult(RESULT_OK, new android.content.Intent().putExtra("oauth", oauth));
        finish();
    }
}
