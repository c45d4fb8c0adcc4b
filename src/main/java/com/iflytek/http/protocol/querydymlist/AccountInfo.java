package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;

/** A user's basic account information. */
public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mNickName;
    public String mHeadPicUrl;
    public String mSex;
    public String mSignature;
}
