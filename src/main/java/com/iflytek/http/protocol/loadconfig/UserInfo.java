package com.iflytek.http.protocol.loadconfig;

import java.io.Serializable;

/** The logged-in user's profile as the business info carries it. */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mIconUrl;
}
