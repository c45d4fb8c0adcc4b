package com.iflytek.http.protocol;

import java.io.Serializable;

/** The envelope of every answer of the app's server: its return code and description. */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String SUCCESS_CODE = "0000";

    protected String mReturnCode;
    protected String mDescription;
    protected String status;
    /** What the sender tagged its request with (RequestHandle.tag), handed back with the answer. */
    private transient Object mTag;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public boolean requestSuccess() {
        return mReturnCode != null && SUCCESS_CODE.equals(mReturnCode.trim());
    }

    public boolean requestFailed() {
        return !requestSuccess();
    }
}
