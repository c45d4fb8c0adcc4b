package com.iflytek.cache;

import java.util.HashMap;
import java.util.Map;

/** Results kept in memory for this run, each for a number of days (negative: for the whole run). */
public class ObjectCache {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final Map sValues = new HashMap();

    private static final Map sExpiry = new HashMap();

    public static synchronized void put(String key, Object value, int days) {
        sValues.put(key, value);
        sExpiry.put(key, Long.valueOf(days < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + days * DAY_MILLIS));
    }
}
