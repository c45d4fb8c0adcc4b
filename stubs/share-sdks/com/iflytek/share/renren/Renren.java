/*
 * Stand-in for the Renren SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.renren. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Renren.ASKED) and answers as the service would.
 */
package com.iflytek.share.renren;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Renren client: sign-in (authorize/logout) and the stored session, kept in the app's preferences like the
 * SDK's own store.
 */
public class Renren {

    /** The stand-in's one account. */
    public static final long ACCOUNT_UID = 200001L;
    public static final String ACCOUNT_NAME = "人人网用户";
    public static final String ACCOUNT_TINYURL = "http://127.0.0.1/renren/tiny/200001.jpg";
    public static final String ACCOUNT_HEADURL = "http://127.0.0.1/renren/head/200001.jpg";

    /** Each request the service was asked, in order, as "<api> <params>". */
    public static final List<String> ASKED = Collections.synchronizedList(new ArrayList<String>());

    private static final String PREFS = "renren_sdk_session";

    private final String mApiKey;
    private final String mAppId;
    private final SharedPreferences mPrefs;

    public Renren(String apiKey, String secret, String appId, Context context) {
        mApiKey = apiKey;
        mAppId = appId;
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Signs the stand-in account in at once and stores its session; the listener hears onComplete with the
     * access token and uid.
     */
    public void authorize(Activity activity, RenrenAuthListener listener) {
        ASKED.add("authorize api_key=" + mApiKey + " app_id=" + mAppId);
        String token = "renren-token-" + mAppId + "-" + System.currentTimeMillis();
        mPrefs.edit().putString("access_token", token).putLong("uid", ACCOUNT_UID).commit();
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putLong("uid", ACCOUNT_UID);
        listener.onComplete(values);
    }

    /** Signed-in user's id, 0 when no session is stored. */
    public long getUserId() {
        return mPrefs.getLong("uid", 0L);
    }

    /** Stored access token, null when no session is stored. */
    public String getAccessToken() {
        return mPrefs.getString("access_token", null);
    }

    public void logout(Context context) {
        ASKED.add("logout uid=" + getUserId());
        mPrefs.edit().clear().commit();
    }

    boolean isSessionValid() {
        return getAccessToken() != null;
    }
}
