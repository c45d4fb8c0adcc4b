package com.iflytek.http.protocol;

import java.io.Serializable;

/** The envelope of every answer of the app's server: its return code and description. */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String SUCCESS_CODE = "0000";

    protected String mReturnCode;
    protected String mDescription;

    public String getReturnCode() {
        return mReturnCode;
    }

    public void setReturnCode(String returnCode) {
        mReturnCode = returnCode;
    }

    public String getReturnDesc() {
        return mDescription;
    }

    public void setReturnDesc(String description) {
        mDescription = description;
    }

    public boolean requestSuccess() {
        return mReturnCode != null && SUCCESS_CODE.equals(mReturnCode.trim());
    }

    public boolean requestFailed() {
        return !requestSuccess();
    }
}
