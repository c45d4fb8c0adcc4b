/*
 * Caches a login token and its expiry time in a private SharedPreferences file, keyed by the
 * current user id so each account keeps its own entries. Both setters do nothing when there is no
 * user id, and getToken returns the token only while the stored expiry is still in the future, so
 * saveExpireTime must have been called for a saved token to be returned.
 */
package com.iflytek.ringdiyclient.cordova.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.AppContext;
import com.iflytek.utility.StringUtils;

public class UserInfoHelper {

    private static final String USERINFO_CACHEFILE = "userinfo_cache.xml";

    /**
     * Keys are a prefix plus the user id, e.g. user "42" stores "token_42" and "expiretime_42".
     */
    private static final String TOKEN = "token_";

    private static final String EXPIRETIME = "expiretime_";

    public static void saveToken(Context ctx, String token) {
        String userId = AppContext.getInstance().getUserId();
        if (StringUtils.isNotEmpty(userId)) {
            SharedPreferences.Editor editor = ctx.getSharedPreferences(
                    USERINFO_CACHEFILE, Context.MODE_PRIVATE).edit();
            editor.putString(TOKEN + userId, token);
            // commit writes synchronously, so the value is stored when the method returns.
            editor.commit();
        }
    }

    public static void saveExpireTime(Context ctx, long expireTime) {
        String userId = AppContext.getInstance().getUserId();
        if (StringUtils.isNotEmpty(userId)) {
            SharedPreferences.Editor editor = ctx.getSharedPreferences(
                    USERINFO_CACHEFILE, Context.MODE_PRIVATE).edit();
            editor.putLong(EXPIRETIME + userId, expireTime);
            editor.commit();
        }
    }

    public static String getToken(Context ctx) {
        String token = null;
        String userId = AppContext.getInstance().getUserId();
        if (StringUtils.isNotEmpty(userId)) {
            SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                    USERINFO_CACHEFILE, Context.MODE_PRIVATE);
            // A missing expiry defaults to 0, which is never later than now, so a token saved
            // without an expiry reads as null; the comparison with System.currentTimeMillis means
            // the expiry is in epoch milliseconds.
            long expireTime = sharedPreferences.getLong(EXPIRETIME + userId, 0l);
            if (expireTime > System.currentTimeMillis()) {
                token = sharedPreferences.getString(TOKEN + userId, null);
            }
        }
        return token;
    }
}
