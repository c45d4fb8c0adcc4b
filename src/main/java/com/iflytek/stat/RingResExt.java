package com.iflytek.stat;

import java.util.Map;

/** Extra fields of an event about a ring: its name and audio address. */
public class RingResExt extends Ext {
    private static final long serialVersionUID = 1L;

    public String ringname;
    public String audiourl;

    @Override
    void putFields(Map<String, String> fields) {
        super.putFields(fields);
        BaseStat.put(fields, "ext_ringname", ringname);
        BaseStat.put(fields, "ext_audiourl", audiourl);
    }
}
