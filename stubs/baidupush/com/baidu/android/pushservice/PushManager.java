/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice / com.baidu.frontia; not served by any package registry): a plain stand-in.
 * Starting push work and enabling location-based push are kept in {@link #CALLS} as "startWork:<api key>" and
 * "enableLbs". startWork binds the app as the push service would: it answers with a bind broadcast
 * ({@link PushConstants#ACTION_RECEIVE}) to the app's package carrying an app id, a user id and a channel id
 * made from the api key and the package. No push server is reached; instead {@link #deliverMessage} hands a message to
 * a bound app as the service would when one arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {

    /** The calls made, oldest first. */
    public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

    /** The api key each package started push work with. */
    private static final Map<String, String> sBound = new ConcurrentHashMap<String, String>();

    /** Starts push work, logging in with the API key (login type 0) or an access token (1). */
    public static void startWork(Context context, int loginType, String apiKeyOrToken) {
        CALLS.add("startWork:" + apiKeyOrToken);
        String pkg = context.getPackageName();
        Intent bind = new Intent(PushConstants.ACTION_RECEIVE);
        bind.setPackage(pkg);
        bind.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
        if (apiKeyOrToken == null || apiKeyOrToken.length() == 0) {
            bind.putExtra(PushConstants.EXTRA_ERROR_CODE, 30603); // no valid api key
        } else {
            sBound.put(pkg, apiKeyOrToken);
            JSONObject content = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                params.put("appid", String.valueOf(Math.abs((long) apiKeyOrToken.hashCode())));
                params.put("user_id", String.valueOf(Math.abs((long) (pkg + "/" + apiKeyOrToken).hashCode())));
                params.put("channel_id", String.valueOf(Math.abs((long) pkg.hashCode()) * 1000 + loginType));
                content.put("response_params", params);
                content.put("request_id", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            bind.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_SUCCESS);
            bind.putExtra(PushConstants.EXTRA_CONTENT, content.toString());
        }
        context.sendBroadcast(bind);
    }

    public static void enableLbs(Context context) {
        CALLS.add("enableLbs");
    }

    /**
     * The push service's side: hands a message (and its custom content, or null) to the app of this context with a
     * {@link PushConstants#ACTION_MESSAGE} broadcast, as when one arrives from the push server. Only an app that
     * started push work gets messages; false when this one has not.
     */
    public static boolean deliverMessage(Context context, String message, String customContent) {
        String pkg = context.getPackageName();
        if (!sBound.containsKey(pkg)) {
            return false;
        }
        Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
        intent.setPackage(pkg);
        intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, message);
        intent.putExtra(PushConstants.EXTRA_EXTRA, customContent);
        context.sendBroadcast(intent);
        return true;
    }
}
