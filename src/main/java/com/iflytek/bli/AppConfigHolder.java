package com.iflytek.bli;

/**
 * The settings this build of the app is made with. actionSuffix ends the app's own broadcast
 * actions (push notification taps and dismissals), so that another build of the app installed on
 * the same phone does not receive them.
 */
public class AppConfigHolder {

	private static AppConfigHolder sInstance;

	public final String actionSuffix = "phonerings";

	/** This build's app id (AppConfig.getInnerAppId()); it ends the app's own broadcast actions too. */
	public final String appId = com.iflytek.config.AppConfig.getInnerAppId();

	public static synchronized AppConfigHolder getInstance() {
		if (sInstance == null) {
			sInstance = new AppConfigHolder();
		}
		return sInstance;
	}

	/** The model of the phone this runs on. */
	public String getPhoneModel() {
		return android.os.Build.MODEL;
	}
}
