/*
 * Stand-in for the Kaixin SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.kaixin. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Kaixin.ASKED) and answers as the service would, in its JSON.
 */
package com.iflytek.share.kaixin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Kaixin client (one per process): app setup, sign-in, the stored authorization and API requests. Answers are
 * the API's JSON; an error answer holds "error_code" and "error".
 */
public class Kaixin {

    /** The stand-in's one account. */
    public static final String ACCOUNT_UID = "4000001";
    public static final String ACCOUNT_NAME = "开心网用户";

    /** Each request the service was asked, in order, as "<api> <params>". */
    public static final List<String> ASKED = Collections.synchronizedList(new ArrayList<String>());

    private static final String PREFS = "kaixin_sdk_session";

    private static Kaixin sInstance;

    private String mApiKey;
    private String mCallbackUrl;
    private String mAccessToken;
    private long mNextRid = 1;

    public static synchronized Kaixin getInstance() {
        if (sInstance == null) {
            sInstance = new Kaixin();
        }
        return sInstance;
    }

    public void initAppConfig(String apiKey, String secretKey, String callbackUrl) {
        mApiKey = apiKey;
        mCallbackUrl = callbackUrl;
    }

    /**
     * Signs the stand-in account in at once with the asked permissions and stores the authorization; the listener
     * hears onAuthComplete with the access token.
     */
    public void authorize(Context context, String[] permissions, KaixinAuthListener listener) {
        StringBuilder scope = new StringBuilder();
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            scope.append(i == 0 ? "" : " ").append(permissions[i]);
        }
        ASKED.add("oauth2/authorize client_id=" + mApiKey + " redirect_uri=" + mCallbackUrl + " scope=" + scope);
        mAccessToken = "kaixin-token-" + mApiKey + "-" + System.currentTimeMillis();
        prefs(context).edit().putString("access_token", mAccessToken).putString("scope", scope.toString()).commit();
        Bundle values = new Bundle();
        values.putString("access_token", mAccessToken);
        values.putString("scope", scope.toString());
        listener.onAuthComplete(values);
    }

    /** Loads the stored authorization; false when there is none. */
    public boolean loadStorage(Context context) {
        mAccessToken = prefs(context).getString("access_token", null);
        return mAccessToken != null;
    }

    public void clearStorage(Context context) {
        prefs(context).edit().clear().commit();
        mAccessToken = null;
    }

    /** An API request; the stand-in serves /users/me.json. */
    public String request(Context context, String path, Bundle params, String method) throws IOException {
        ASKED.add(method + " " + path + " fields=" + params.getString("fields"));
        if (mAccessToken == null) {
            return error(401, "invalid access token");
        }
        if ("/users/me.json".equals(path)) {
            try {
                JSONObject me = new JSONObject();
                me.put("uid", ACCOUNT_UID);
                me.put("name", ACCOUNT_NAME);
                return me.toString();
            } catch (JSONException e) {
                throw new IOException(e.getMessage());
            }
        }
        return error(404, "not found");
    }

    /**
     * A POST with files; the stand-in serves /records/add.json (a new record needs the "create_records"
     * permission and some content) and answers the new record's "rid".
     */
    public String uploadContent(Context context, String path, Bundle params, Map fileParams) throws IOException {
        StringBuilder asked = new StringBuilder("POST " + path + " content=" + params.getString("content"));
        for (Iterator it = fileParams.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            asked.append(' ').append(entry.getKey()).append("_bytes=").append(count((InputStream) entry.getValue()));
        }
        ASKED.add(asked.toString());
        if (mAccessToken == null) {
            return error(401, "invalid access token");
        }
        if (!"/records/add.json".equals(path)) {
            return error(404, "not found");
        }
        if (!prefs(context).getString("scope", "").contains("create_records")) {
            return error(403, "no permission: create_records");
        }
        String content = params.getString("content");
        if (content == null || content.trim().length() == 0) {
            return error(400, "content is empty");
        }
        long rid;
        synchronized (this) {
            rid = mNextRid++;
        }
        return "{\"rid\":" + rid + "}";
    }

    private static long count(InputStream in) throws IOException {
        long n = 0;
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            n += len;
        }
        in.close();
        return n;
    }

    private static String error(int code, String message) {
        return "{\"error_code\":" + code + ",\"error\":\"" + message + "\"}";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
