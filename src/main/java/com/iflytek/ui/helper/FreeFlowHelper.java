package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;

/** The flow-free business the server offers (the "client:freeflow" client setting). */
public class FreeFlowHelper {

	/** The first flow-free item with a host, or null when the server offers none. */
	public static FreeFlowItem getFreeFlowItem(Context context) {
		QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigs();
		for (int i = 0; i < configs.mFlowItems.size(); i++) {
			FreeFlowItem item = (FreeFlowItem) configs.mFlowItems.get(i);
			if (item != null && item.mHostUrl != null && item.mHostUrl.length() > 0) {
				return item;
			}
		}
		return null;
	}
}
