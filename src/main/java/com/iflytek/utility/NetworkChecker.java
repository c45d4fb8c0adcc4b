package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.iflytek.ringdiyclient.phonerings.R;

import java.io.File;

/** Checks that the network and the storage card can be used before a job needs them. */
public class NetworkChecker {

    /** True when a network is connected; says nothing to the user. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Like isNetworkAvailable, but tells the user to check the network when there is none. */
    public static boolean checkNetwork(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available && context != null) {
            Toast.makeText(context, R.string.network_disable_please_check_it, Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /** True when the storage card is mounted and writable; with showTip the user is told if not. */
    public static boolean isSdcardReady(Context context, boolean showTip) {
        boolean ready = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!ready && showTip && context != null) {
            Toast.makeText(context, R.string.please_check_sd, Toast.LENGTH_SHORT).show();
        }
        return ready;
    }

    /** The storage card is ready, or the user is told to check it. */
    public static boolean checkStorage(Context context) {
        return isSdcardReady(context, true);
    }

    /** Free bytes on the storage card, 0 when it is not mounted. */
    public static long getAvailableStorage() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        File dir = Environment.getExternalStorageDirectory();
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return dir.getUsableSpace();
        }
    }
}
