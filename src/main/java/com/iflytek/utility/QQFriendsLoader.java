package com.iflytek.utility;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.share.ShareConstants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/** Asks QQ, through its SDK, for the user's friends who use this app; listener hears the answer. */
public class QQFriendsLoader {

	/** The QQ open API that lists the user's friends of this app. */
	public static final String ACTION = "get_app_friends";

	public void load(Context context, boolean refresh, IUiListener listener) {
		Tencent tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, context);
		if (!tencent.isSessionValid()) {
			return;
		}
		Bundle params = new Bundle();
		params.putString("openid", tencent.getQQToken().getOpenId());
		params.putBoolean("refresh", refresh);
		Tencent.record(ACTION, params, listener);
	}
}
