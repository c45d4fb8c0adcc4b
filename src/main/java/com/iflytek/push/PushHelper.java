package com.iflytek.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The push settings of the app: its push api key (the manifest's "api_key" meta-data) and the
 * user id and channel id last uploaded to the app's server.
 */
public class PushHelper {

	private static final String PREFS = "push_settings";
	private static final String KEY_USER_ID = "push_user_id";
	private static final String KEY_CHANNEL_ID = "push_channel_id";

	/** Push runs only when the manifest names the app's api key. */
	public static boolean isPushSupported(Context context) {
		String key = getMetaValue(context, "api_key");
		return key != null && key.length() > 0;
	}

	/** The application meta-data value under name, or null. */
	public static String getMetaValue(Context context, String name) {
		if (context == null || name == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			return meta != null ? meta.getString(name) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getUserId(Context context) {
		return prefs(context).getString(KEY_USER_ID, null);
	}

	public static void saveUserId(Context context, String userId) {
		prefs(context).edit().putString(KEY_USER_ID, userId).apply();
	}

	public static String getChannelId(Context context) {
		return prefs(context).getString(KEY_CHANNEL_ID, null);
	}

	public static void saveChannelId(Context context, String channelId) {
		prefs(context).edit().putString(KEY_CHANNEL_ID, channelId).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
