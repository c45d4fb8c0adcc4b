package com.iflytek.utility;

import android.content.Context;

/** Whether a download may start: a network and room on the storage (each with its tip when not). */
public class DownloadChecker {

    public static boolean check(Context context) {
        return NetworkChecker.checkNetwork(context) && NetworkChecker.checkStorage(context);
    }
}
