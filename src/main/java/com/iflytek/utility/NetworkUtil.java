/*
 * Tells whether the active network is Wi-Fi or mobile.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** "Wifi", "Mobile", or null when there is no active network. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A network that is present but not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return null;
        }
        // Every connected type other than Wi-Fi, Ethernet included, is reported as "Mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi" : "Mobile";
    }

    /**
     * False when there is no network as well as on mobile.
     */
    public static boolean isWifi(Context context) {
        return "Wifi".equals(getNetworkType(context));
    }
}
