package com.iflytek.stat;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics event for the app's own server. Each kind names its type code and adds its
 * fields; the time it happened is taken when it is made. Events are Serializable so that unsent
 * ones can be kept in the cache until the next start.
 */
public abstract class BaseStat implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Client time of the event, ms since the epoch. */
    public final long time = System.currentTimeMillis();

    protected abstract String getType();

    /** Adds this kind's own fields; the default kind has none beyond its type and time. */
    protected void putFields(Map<String, String> fields) {
    }

    /** The event as the name/value pairs it is sent with. */
    public final Map<String, String> toFields() {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("type", getType());
        fields.put("time", String.valueOf(time));
        putFields(fields);
        return fields;
    }

    static void put(Map<String, String> fields, String key, String value) {
        if (value != null)
            fields.put(key, value);
    }
}
