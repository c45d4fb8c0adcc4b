package com.iflytek.utility;

/** Debug lines of the config and login code; they go to the app's log. */
public class Logging {

    public static void d(String tag, String msg) {
        LogUtil.log(tag, msg);
    }
}
