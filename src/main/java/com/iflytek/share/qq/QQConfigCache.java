/*
 * Keeps a QQ login in private preferences so that a later start can put it back into a Tencent
 * instance with loadStorage; clearStorage wipes it.
 */
package com.iflytek.share.qq;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;

/**
 * 保存QQ登录的token、过期时间和openid，下次启动时恢复到Tencent实例
 *
 */
public class QQConfigCache {

	private static final String PREFS = "qq_config";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveStorage(Context context, Tencent tencent) {
		// The expiry is always now plus 90 days: 90L*24*3600*1000 = 7,776,000,000 ms, which needs
		// the long literal because it exceeds the int range.
		prefs(context).edit().putString("access_token", tencent.getQQToken().getAccessToken())
				.putString("openid", tencent.getQQToken().getOpenId())
				.putLong("expires_at", System.currentTimeMillis() + 90L * 24 * 3600 * 1000).commit();
	}

	/**
	 * 把保存的登录恢复到tencent，没有保存或已过期时返回false
	 */
	public static boolean loadStorage(Context context, Tencent tencent) {
		SharedPreferences p = prefs(context);
		String token = p.getString("access_token", null);
		String openId = p.getString("openid", null);
		// Remaining seconds. A missing expires_at reads as 0, which makes left negative; just
		// after saving, left is 7,776,000.
		long left = (p.getLong("expires_at", 0) - System.currentTimeMillis()) / 1000;
		if (token == null || openId == null || left <= 0) {
			return false;
		}
		tencent.getQQToken().setAccessToken(token, String.valueOf(left));
		tencent.getQQToken().setOpenId(openId);
		return true;
	}

	public static void clearStorage(Context context) {
		prefs(context).edit().clear().commit();
	}
}
