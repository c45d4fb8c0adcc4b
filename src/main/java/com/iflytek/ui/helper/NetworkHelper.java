package com.iflytek.ui.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.iflytek.ui.AppContext;

/** What kind of network the phone is on, for the jobs whose behaviour depends on it. */
public class NetworkHelper {

    /** True on a connected 2G mobile network (GPRS, EDGE, CDMA, 1xRTT, iDEN). */
    public static boolean is2GNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * True when the network-backed extras (such as the recommended apps list) can be offered: a
     * network is connected.
     */
    public static boolean isSupported() {
        return activeNetwork(AppContext.getInstance().getContext()) != null;
    }

    /**
     * True when the user's downloads cost no traffic fee: a DIY ring member whose number's
     * business supports the free-flow fee.
     */
    public static boolean isFreeFlow(Context context) {
        com.iflytek.http.protocol.loadconfig.ConfigInfo info = AppContext.getInstance().getConfigInfo();
        return info != null && info.isDiyRingUser2() && info.isSupportFreeFlowFee();
    }

    /** True on a connected Wi-Fi network. */
    public static boolean isWifi() {
        NetworkInfo info = activeNetwork(AppContext.getInstance().getContext());
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info : null;
    }
}
