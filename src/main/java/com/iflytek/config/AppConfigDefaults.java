package com.iflytek.config;

import android.app.ActivityThread;

import com.iflytek.ringdiyclient.phonerings.R;

/** Build-time switches of the app, read from its resources (res/values/bools_home.xml). */
public final class AppConfigDefaults {

	private AppConfigDefaults() {
	}

	/** Whether the home puts a "my rings" shortcut on the launcher on its first start. */
	public static boolean isMineShortcutEnabled() {
		return ActivityThread.currentApplication().getResources().getBoolean(R.bool.mine_shortcut_enabled);
	}
}
