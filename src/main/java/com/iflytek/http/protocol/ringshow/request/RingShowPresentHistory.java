package com.iflytek.http.protocol.ringshow.request;

import java.io.Serializable;

/** One flower given to a ring show. */
public class RingShowPresentHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String userName;
    public String userPic;
    public String count;
    public String time;
}
