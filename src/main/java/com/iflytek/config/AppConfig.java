package com.iflytek.config;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Settings the app is built with. The server's address is the string resource server_base_url
 * (res/values/strings_server.xml), which points at this machine (127.0.0.1).
 */
public class AppConfig {

	private static AppConfig sInstance;

	private final Context mContext;

	private AppConfig(Context context) {
		mContext = context;
	}

	public static synchronized AppConfig getInstance() {
		if (sInstance == null) {
			sInstance = new AppConfig(ActivityThread.currentApplication());
		}
		return sInstance;
	}

	/** The address every request to the app's own server starts with; ends with '/'. */
	public static String getDefaultBaseUrl() {
		return getInstance().mContext.getString(R.string.server_base_url);
	}

	/** This build's app id (the string resource app_inner_id). */
	public static String getInnerAppId() {
		return getInstance().mContext.getString(R.string.app_inner_id);
	}

	/** The channel this build is distributed through (the string resource down_from). */
	public static String getDownFrom() {
		return getInstance().mContext.getString(R.string.down_from);
	}

	/** Whether the first start puts a shortcut on the launcher (the string resource create_shortcut is "1"). */
	public static boolean isShortcutEnabled() {
		return "1".equals(getInstance().mContext.getString(R.string.create_shortcut));
	}

	/** The app's version name from its package, or "" when it cannot be read. */
	public String getVersionName() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			return info.versionName != null ? info.versionName : "";
		} catch (Exception e) {
			return "";
		}
	}
}
