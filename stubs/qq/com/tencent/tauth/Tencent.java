/*
 * Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect; not served by any package registry): a plain stand-in that records what the app asks; the QQ side answers nothing by itself (test code can answer a recorded request through its listener).
 * Every request (sign-in, share, user info, app bar) is kept in {@link #REQUESTS}. The session is valid once the
 * token holds an access token and an open id that have not expired.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {

    /** One request the app made to QQ. */
    public static final class Request {
        public final String action;
        public final Bundle params;
        public final IUiListener listener;

        Request(String action, Bundle params, IUiListener listener) {
            this.action = action;
            this.params = params;
            this.listener = listener;
        }
    }

    /** The requests the app made, oldest first. */
    public static final List<Request> REQUESTS = new CopyOnWriteArrayList<Request>();

    private static Tencent sInstance;
    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    /** The instance for the app id (one per process, as in the SDK). */
    public static synchronized Tencent createInstance(String appId, Context context) {
        if (sInstance == null || !appId.equals(sInstance.mToken.getAppId())) {
            sInstance = new Tencent(appId);
        }
        return sInstance;
    }

    public static void record(String action, Bundle params, IUiListener listener) {
        REQUESTS.add(new Request(action, params, listener));
    }

    /** Asks QQ to sign the user in with the given scope; 0 when the request was made. */
    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        record("login", params, listener);
        return 0;
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    /** Forgets the session. */
    public void logout(Context context) {
        mToken.setAccessToken(null, "0");
        mToken.setOpenId(null);
        record("logout", new Bundle(), null);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        record("share_to_qq", params, listener);
    }

    /** Opens the QQ app bar at the given page. */
    public void startAppbar(Activity activity, String page) {
        Bundle params = new Bundle();
        params.putString("page", page);
        record("appbar", params, null);
    }
}
