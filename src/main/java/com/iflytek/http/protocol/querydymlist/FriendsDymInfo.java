package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;

/** One entry of a user's or friends' activity feed. */
public class FriendsDymInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mType;
    public String mTime;
    public AccountInfo mAccountInfo;
}
