package com.iflytek.http.protocol.querysysmessage;

import java.io.Serializable;

/** A system message to the user. */
public class SystemMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mTitle;
    public String mContent;
    public String mTime;
}
