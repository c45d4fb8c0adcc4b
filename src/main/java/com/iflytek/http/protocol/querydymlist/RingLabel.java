package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;

/** A tag shown on a user's page. */
public class RingLabel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mName;

    /** The text the tag shows. */
    public CharSequence formatText() {
        return mName == null ? "" : mName;
    }
}
