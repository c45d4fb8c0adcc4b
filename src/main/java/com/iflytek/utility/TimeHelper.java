package com.iflytek.utility;

public class TimeHelper {

    /** The current time in milliseconds since 1970, as decimal text. */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
