package com.iflytek.stat;

import java.util.Map;

/** A plain event: its code and the values that go with it, in order (null values are left out). */
public class EventStat extends BaseStat {
    private static final long serialVersionUID = 1L;

    public final String event;
    public final String[] params;

    public EventStat(String event, String... params) {
        this.event = event;
        this.params = params == null ? new String[0] : params;
    }

    @Override
    protected String getType() {
        return "70300";
    }

    @Override
    protected void putFields(Map<String, String> fields) {
        put(fields, "event", event);
        for (int i = 0; i < params.length; i++)
            put(fields, "p" + (i + 1), params[i]);
    }
}
