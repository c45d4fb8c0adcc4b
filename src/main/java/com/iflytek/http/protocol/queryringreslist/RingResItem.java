package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/** A ring as the server lists it. */
public class RingResItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mId;
    private String mTitle;
    public String mSinger;
    private String mAudioUrl;
    private String mPicUrl;

    public RingResItem() {
    }

    /** Keys missing from obj leave their fields null. */
    public RingResItem(JSONObject obj) {
        if (obj.containsKey("id"))
            mId = obj.getString("id");
        if (obj.containsKey("title"))
            mTitle = obj.getString("title");
        if (obj.containsKey("singer"))
            mSinger = obj.getString("singer");
        if (obj.containsKey("audiourl"))
            mAudioUrl = obj.getString("audiourl");
        if (obj.containsKey("picurl"))
            mPicUrl = obj.getString("picurl");
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }
}
