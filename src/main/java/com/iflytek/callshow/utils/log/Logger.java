package com.iflytek.callshow.utils.log;

import android.util.Log;

/**
 * The call-show module's log: Logger.log().d/i/w/e write to the system log under one tag.
 */
public class Logger {

    private static final String TAG = "CallShow";
    private static final Logger instance = new Logger();

    public static Logger log() {
        return instance;
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
