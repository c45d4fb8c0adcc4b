package com.iflytek.http.protocol.queryrecordexamples;

import java.io.Serializable;

/** A sample text to read when recording a ring. */
public class Record implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mTitle;
}
