package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.share.ShareConstants;
import com.tencent.tauth.Tencent;

/** What the app knows about the user's sign-ins to other services. */
public class AppData {

	private static AppData sInstance;

	public static synchronized AppData getInstance() {
		if (sInstance == null) {
			sInstance = new AppData();
		}
		return sInstance;
	}

	/** Whether the user is signed in to QQ here (its SDK holds a valid session). */
	public static boolean isQQLogin(Context context) {
		return Tencent.createInstance(ShareConstants.QQ_APP_ID, context).isSessionValid();
	}
}
