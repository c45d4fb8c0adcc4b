package com.iflytek.ui.helper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Hears QQ's list of the user's friends of this app ({"items":[{"openid":..},..]}) for the helper. */
public class QQFriendsListener implements IUiListener {

	private final FriendsDynamicHelper mHelper;

	public QQFriendsListener(FriendsDynamicHelper helper) {
		mHelper = helper;
	}

	@Override
	public void onComplete(Object response) {
		ArrayList ids = new ArrayList();
		JSONArray items = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("items") : null;
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item != null && item.optString("openid", "").length() > 0) {
				ids.add(item.optString("openid"));
			}
		}
		mHelper.qqFriendIds = ids;
	}

	@Override
	public void onError(UiError error) {
	}

	@Override
	public void onCancel() {
	}
}
