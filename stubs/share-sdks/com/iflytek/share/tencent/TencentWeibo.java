/*
 * Stand-in for the Tencent Weibo helper that the app carries with the Tencent Weibo SDK under
 * com.iflytek.share.tencent. No network is reached: the stand-in keeps one account, stores the authorization the
 * sign-in screen (com.tencent.weibo.webview.OAuthV2AuthorizeWebView) handed back, records each request it is asked
 * (TencentWeibo.ASKED) and answers as the service would.
 */
package com.iflytek.share.tencent;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TencentWeibo {

    /** The stand-in's one account. */
    public static final String ACCOUNT_OPENID = "tw0000001";
    public static final String ACCOUNT_NAME = "tencent_ringfan";
    public static final String ACCOUNT_NICK = "腾讯铃友";
    public static final String ACCOUNT_HEAD = "http://127.0.0.1/tencent/head/tw0000001";

    /** Each request the service was asked, in order, as "<api> <openid>" (a new weibo: then its text). */
    public static final List<String> ASKED = Collections.synchronizedList(new ArrayList<String>());

    /** The preferences the app's share helpers also read to tell whether Tencent Weibo is bound. */
    private static final String PREFS = "tencent_weibo";

    private TencentWeiboUserInfo mUserInfo;

    /** Stores the authorization the sign-in screen handed back. */
    public void saveTencentWeiboUserInfo(Context context, OAuthV2 oauth) {
        prefs(context).edit().putString("access_token", oauth.getAccessToken()).putString("openid", oauth.getOpenid())
                .putString("redirect_uri", oauth.getRedirectUri()).commit();
    }

    /** Loads the stored authorization; false when there is none. */
    public boolean loadStorage(Context context) {
        SharedPreferences p = prefs(context);
        String token = p.getString("access_token", null);
        if (token == null) {
            return false;
        }
        OAuthV2 oauth = new OAuthV2(p.getString("redirect_uri", ""));
        oauth.setAccessToken(token);
        oauth.setOpenid(p.getString("openid", null));
        mUserInfo = new TencentWeiboUserInfo(oauth);
        return true;
    }

    public TencentWeiboUserInfo getTencentWeiboUserInfo() {
        return mUserInfo;
    }

    public void clearTencentWeiboUserInfo(Context context) {
        prefs(context).edit().clear().commit();
        mUserInfo = null;
    }

    /**
     * The signed-in user's information (user/info): JSON with name, nick, openid and head; an unknown token gives
     * {"errcode":"3"}.
     */
    public String requestUserInfo(OAuthV2 oauth) {
        ASKED.add("user/info " + oauth.getOpenid());
        try {
            if (!signedIn(oauth)) {
                return new JSONObject().put("errcode", "3").toString();
            }
            return new JSONObject().put("name", ACCOUNT_NAME).put("nick", ACCOUNT_NICK).put("openid", ACCOUNT_OPENID)
                    .put("head", ACCOUNT_HEAD).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Posts a new weibo of the signed-in user (t/add): JSON errcode "0" with its id; an unknown token gives errcode "3". */
    public String requestAdd(OAuthV2 oauth, String content) {
        ASKED.add("t/add " + oauth.getOpenid() + " " + content);
        try {
            return signedIn(oauth) ? new JSONObject().put("errcode", "0").put("id", System.currentTimeMillis()).toString()
                    : new JSONObject().put("errcode", "3").toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static boolean signedIn(OAuthV2 oauth) {
        return ACCOUNT_OPENID.equals(oauth.getOpenid()) && oauth.getAccessToken() != null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
