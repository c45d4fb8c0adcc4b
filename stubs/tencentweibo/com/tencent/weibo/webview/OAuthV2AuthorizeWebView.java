/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo; not served by any package registry): a plain stand-in that records what the app asks.
 * The sign-in screen: it records the OAuthV2 settings it was started with (extra "oauth") in {@link #REQUESTS};
 * nobody signs in here, so it closes at once as cancelled.
 */
package com.tencent.weibo.webview;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OAuthV2AuthorizeWebView extends Activity {

    /** The authorisations asked for, oldest first. */
    public static final List<OAuthV2> REQUESTS = new CopyOnWriteArrayList<OAuthV2>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        REQUESTS.add((OAuthV2) getIntent().getSerializableExtra("oauth"));
        setResult(RESULT_CANCELED);
        finish();
    }
}
