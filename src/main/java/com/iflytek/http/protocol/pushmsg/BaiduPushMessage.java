package com.iflytek.http.protocol.pushmsg;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A push message, read from the JSON the push service delivers (and the server's message lists
 * hold): id, title, description, type ("1" a notification, "2" a message to the user), subtype
 * (which page a notification opens), burl (the address the page reports back to), userid, from
 * ("getui" when the Getui channel brought it) and meta, what the page needs (url, id, txt).
 */
public class BaiduPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String TYPE_NOTIFICATION = "1";
    public static final String TYPE_SYSTEM_USER = "2";

    /** What the page a message opens needs: an address, a resource id or a search text. */
    public static class MetaData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String mUrl;
        public String mID;
        public String mTxt;
        /** In a user's messages: the ring's name (rn) and id (rid), the other user (fid, fn) and the coins it brought. */
        public String mRN;
        public String mRid;
        public String mFID;
        public String mFN;
        public int mCoin;

        public MetaData(JSONObject obj) {
            mUrl = obj.getString("url");
            mID = obj.getString("id");
            mTxt = obj.getString("txt");
            mRN = obj.getString("rn");
            mRid = obj.getString("rid");
            mFID = obj.getString("fid");
            mFN = obj.getString("fn");
            mCoin = obj.getIntValue("coin");
        }
    }

    public String mID;
    public String mTitle;
    public String mDescription;
    public String mMsgType;
    public String mMsgSubType;
    public String mBurl;
    public String mUserID;
    public String mFrom;
    public MetaData mMetaData;

    public BaiduPushMessage(JSONObject obj) {
        mID = obj.getString("id");
        mTitle = obj.getString("title");
        mDescription = obj.getString("description");
        mMsgType = obj.getString("type");
        mMsgSubType = obj.getString("subtype");
        mBurl = obj.getString("burl");
        mUserID = obj.getString("userid");
        mFrom = obj.getString("from");
        JSONObject meta = obj.getJSONObject("meta");
        if (meta != null) {
            mMetaData = new MetaData(meta);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /** A notification that opens a page of the app (its subtype says which). */
    public boolean isNotification() {
        return TYPE_NOTIFICATION.equals(mMsgType);
    }

    /** A message to one user (a comment, a reply...), opening the user's message list. */
    public boolean isSystemUserMessage() {
        return TYPE_SYSTEM_USER.equals(mMsgType);
    }

    public boolean isGetuiMsg() {
        return "getui".equalsIgnoreCase(mFrom);
    }
}
