package com.iflytek.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * Receives what the push service sends the app. A bind saves the device's push ids and asks the
 * background service to upload them; a message (JSON, see BaiduPushMessage) is kept in the list
 * of shown messages ("key_notification") and shown in the status bar.
 */
public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {

	/** Sent when a shown message was opened and taken out of the kept list. */
	public static final String ACTION_RM = "com.iflytek.push.action.REMOVE_MESSAGE";

	/** Sent for the background service to upload the push ids to the app's server. */
	static final String ACTION_UPDATE_ACCOUNT = "update_baidu_push_account";

	/** Counts a push event (msg_arrive, msg_open, msg_clear) in the analytics SDK. */
	public static void statPushEvent(String event, String msgId, String title) {
		LogUtil.log("pushdev", event + " " + msgId + " " + title);
		FlowerCollector.onEvent(AppContext.getInstance().getContext(), event);
	}

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		if (errorCode != 0 || StringUtils.isEmpty(userId) || StringUtils.isEmpty(channelId)) {
			LogUtil.log("pushdev", "bind failed: " + errorCode);
			return;
		}
		CacheForEverHelper.saveBaiduUserInfo(new BaiduUserInfo(appid, userId, channelId));
		AppContext.getInstance().channelId = channelId;
		context.sendBroadcast(new Intent(ACTION_UPDATE_ACCOUNT).setPackage(context.getPackageName()));
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		BaiduPushMessage msg;
		try {
			msg = new BaiduPushMessage(JSONObject.parseObject(message));
		} catch (RuntimeException e) {
			LogUtil.log("pushdev", "unreadable message: " + message);
			return;
		}
		if (StringUtils.isEmpty(msg.mID) || !(msg.isNotification() || msg.isSystemUserMessage())) {
			LogUtil.log("pushdev", "不支持的类型");
			return;
		}
		Object cached = CacheForEverHelper.get("key_notification");
		ArrayList list = cached instanceof CacheForEverHelper.ArrayListPushHelper
				? ((CacheForEverHelper.ArrayListPushHelper) cached).mList : null;
		if (list == null) {
			list = new ArrayList();
		}
		for (Object o : list) {
			if (msg.mID.equals(((BaiduPushMessage) o).mID)) {
				return; // delivered again: already shown
			}
		}
		list.add(msg);
		CacheForEverHelper.put("key_notification", new CacheForEverHelper.ArrayListPushHelper(list), -1);
		StatHelper.getInstance().reportPushEvent(msg.mID, msg.mTitle, "1", msg.isGetuiMsg() ? "2" : "1");
		statPushEvent("msg_arrive", msg.mID, msg.mTitle);
		NotificationHelper.showPushMessage(context, msg);
	}
}
