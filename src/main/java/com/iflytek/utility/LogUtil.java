package com.iflytek.utility;

import android.util.Log;

/**
 * The app's log: debug lines go through log, the others by level. Lines are written only while
 * logging is on.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "ringdiy";

    public static boolean sEnabled = true;

    public static void log(String tag, String msg) {
        if (sEnabled) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (sEnabled) {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tagOf(tag), String.valueOf(msg));
        }
    }

    private static String tagOf(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }
}
