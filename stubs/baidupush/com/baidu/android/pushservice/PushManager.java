/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice / com.baidu.frontia; not served by any package registry): a plain stand-in that records what the app asks.
 * Starting push work and enabling location-based push are kept in {@link #CALLS} as "startWork:<api key>" and
 * "enableLbs"; no push server is reached, so no bind result comes back.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {

    /** The calls made, oldest first. */
    public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

    /** Starts push work, logging in with the API key (login type 0) or an access token (1). */
    public static void startWork(Context context, int loginType, String apiKeyOrToken) {
        CALLS.add("startWork:" + apiKeyOrToken);
    }

    public static void enableLbs(Context context) {
        CALLS.add("enableLbs");
    }
}
