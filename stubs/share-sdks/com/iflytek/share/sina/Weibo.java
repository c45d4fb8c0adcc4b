/*
 * Stand-in for the Sina Weibo SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.sina. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Weibo.ASKED) and answers as the service would.
 */
package com.iflytek.share.sina;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Weibo client (one per process): app key setup, sign-in, the stored authorization and API requests.
 */
public class Weibo {

    public static final String SERVER = "https://api.weibo.com/2/";

    /** The stand-in's one account. */
    public static final String ACCOUNT_UID = "3000001";
    public static final String ACCOUNT_NAME = "新浪微博用户";
    public static final String ACCOUNT_SCREEN_NAME = "微博铃声迷";
    public static final String ACCOUNT_PROFILE_IMAGE_URL = "http://127.0.0.1/sina/50/3000001.jpg";
    public static final String ACCOUNT_AVATAR_LARGE = "http://127.0.0.1/sina/180/3000001.jpg";

    /** The users the stand-in's account follows: uid and screen name. */
    public static final String[][] FRIENDS = { { "3000002", "铃声达人" }, { "3000003", "小铃铛" }, { "3000004", "音乐控" } };

    /** Each request the service was asked, in order, as "<api> <params>". */
    public static final List<String> ASKED = Collections.synchronizedList(new ArrayList<String>());

    private static final String PREFS = "sina_weibo_sdk_session";

    private static Weibo sInstance;

    private String mAppKey;
    private String mRedirectUrl;
    private AccessToken mAccessToken;
    private String mUid;

    public static synchronized Weibo getInstance() {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        return sInstance;
    }

    public void setupConsumerConfig(String appKey, String appSecret) {
        mAppKey = appKey;
    }

    public void setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }

    /**
     * Signs the stand-in account in at once and stores the authorization; the listener hears onComplete with the
     * access token and uid.
     */
    public void authorize(Context context, WeiboDialogListener listener) {
        ASKED.add("oauth2/authorize client_id=" + mAppKey + " redirect_uri=" + mRedirectUrl);
        String token = "sina-token-" + mAppKey + "-" + System.currentTimeMillis();
        prefs(context).edit().putString("access_token", token).putString("uid", ACCOUNT_UID).commit();
        mAccessToken = new AccessToken(token);
        mUid = ACCOUNT_UID;
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("uid", ACCOUNT_UID);
        listener.onComplete(values);
    }

    /** Loads the stored authorization; false when there is none. */
    public boolean loadStorage(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("access_token", null);
        if (token == null) {
            mAccessToken = null;
            mUid = null;
            return false;
        }
        mAccessToken = new AccessToken(token);
        mUid = prefs.getString("uid", null);
        return true;
    }

    public void clearStorage(Context context) {
        prefs(context).edit().clear().commit();
        mAccessToken = null;
        mUid = null;
    }

    public String getUid() {
        return mUid;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public String getAccessTokenStr() {
        return mAccessToken == null ? null : mAccessToken.getToken();
    }

    /**
     * Sends an API request and returns the answer's JSON text. The stand-in serves users/show.json for its account,
     * friendships/friends.json and statuses/update.json;
     * a wrong token or an unknown user or API is a WeiboException.
     */
    public String request(Context context, String url, WeiboParameters params, String httpMethod, AccessToken token)
            throws WeiboException {
        ASKED.add(httpMethod + " " + url.replace(SERVER, "") + " " + params.encode());
        if (token == null || mAccessToken == null || !mAccessToken.getToken().equals(token.getToken())
                || !token.getToken().equals(params.getValue("access_token"))) {
            throw new WeiboException("invalid_access_token (21332)");
        }
        if ((SERVER + "users/show.json").equals(url) && "GET".equals(httpMethod)) {
            if (!ACCOUNT_UID.equals(params.getValue("uid"))) {
                throw new WeiboException("User does not exists! (20003)");
            }
            try {
                JSONObject user = new JSONObject();
                user.put("id", Long.parseLong(ACCOUNT_UID));
                user.put("idstr", ACCOUNT_UID);
                user.put("name", ACCOUNT_NAME);
                user.put("screen_name", ACCOUNT_SCREEN_NAME);
                user.put("profile_image_url", ACCOUNT_PROFILE_IMAGE_URL);
                user.put("avatar_large", ACCOUNT_AVATAR_LARGE);
                return user.toString();
            } catch (JSONException e) {
                throw new WeiboException(e.getMessage());
            }
        }
        if ((SERVER + "friendships/friends.json").equals(url) && "GET".equals(httpMethod)) {
            // the users the account follows
            try {
                org.json.JSONArray users = new org.json.JSONArray();
                for (int i = 0; i < FRIENDS.length; i++) {
                    users.put(new JSONObject().put("idstr", FRIENDS[i][0]).put("screen_name", FRIENDS[i][1]));
                }
                return new JSONObject().put("users", users).put("total_number", FRIENDS.length).toString();
            } catch (JSONException e) {
                throw new WeiboException(e.getMessage());
            }
        }
        if ((SERVER + "statuses/update.json").equals(url) && "POST".equals(httpMethod)) {
            // a new status of the account: the answer names it and its text
            return "{\"idstr\":\"" + System.currentTimeMillis() + "\",\"text\":" + JSONObject.quote(params.getValue("status")) + "}";
        }
        throw new WeiboException("Request Api not found! (10014)");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
