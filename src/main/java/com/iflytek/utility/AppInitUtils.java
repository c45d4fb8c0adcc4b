package com.iflytek.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date and time text as the screens show and compare it. */
public class AppInitUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat sDayFormat;
    private static SimpleDateFormat sTimeFormat;

    /** Builds the day and time formats once. */
    public static synchronized void init() {
        if (sDayFormat == null || sTimeFormat == null) {
            start();
        }
    }

    /** (Re)builds the day and time formats for the current default time zone. */
    public static synchronized void start() {
        sDayFormat = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
        sTimeFormat = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
        sDayFormat.setTimeZone(TimeZone.getDefault());
        sTimeFormat.setTimeZone(TimeZone.getDefault());
    }

    /** Today as "yyyy-MM-dd". */
    public static synchronized String getToday() {
        init();
        return sDayFormat.format(new Date());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static synchronized String getCurrentTime() {
        init();
        return sTimeFormat.format(new Date());
    }

    public static String formatTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
