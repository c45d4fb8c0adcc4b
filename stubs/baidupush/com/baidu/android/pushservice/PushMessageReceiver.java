/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice / com.baidu.frontia; not served by any package registry): a plain stand-in.
 * The base of the app's push receiver: it turns the push service's broadcasts into onBind (the answer to startWork)
 * and onMessage (a message pushed to the app).
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** errorCode 0 is a successful bind; appid, userId and channelId then name this device at the push server. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    /** message is the pushed text; customContentString the extra content sent with it, or null. */
    public abstract void onMessage(Context context, String message, String customContentString);

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushConstants.ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING),
                    intent.getStringExtra(PushConstants.EXTRA_EXTRA));
        } else if (PushConstants.ACTION_RECEIVE.equals(action)
                && PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
            int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_SUCCESS);
            String appid = null;
            String userId = null;
            String channelId = null;
            String requestId = null;
            String content = intent.getStringExtra(PushConstants.EXTRA_CONTENT);
            if (content != null) {
                try {
                    JSONObject obj = new JSONObject(content);
                    requestId = obj.optString("request_id", null);
                    JSONObject params = obj.optJSONObject("response_params");
                    if (params != null) {
                        appid = params.optString("appid", null);
                        userId = params.optString("user_id", null);
                        channelId = params.optString("channel_id", null);
                    }
                } catch (JSONException e) {
                    errorCode = 10002;
                }
            }
            onBind(context, errorCode, appid, userId, channelId, requestId);
        }
    }
}
