package com.iflytek.http.protocol.pushmsg;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/** The content of a push message: its title and description. */
public class BaiduPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mTitle;
    private String mDescription;

    public BaiduPushMessage(JSONObject obj) {
        mTitle = obj.getString("title");
        mDescription = obj.getString("description");
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
