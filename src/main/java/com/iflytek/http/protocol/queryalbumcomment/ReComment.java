/*
 * Plain holder of one reply's id, author, text and time; nothing here parses or checks them.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import java.io.Serializable;

/** A reply to a comment. */
public class ReComment implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mUserId;
    public String mUserName;
    public String mContent;
    public String mTime;
}
