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
    // type: "1" a plain ring, "2" a colour ring of the operator, "3" a cool (DIY) colour ring
    private String mType;
    private String mDymId;
    private int mLikeCount;
    private boolean mIsLike;
    /** The operators (numbers as ConfigInfo.getOperator gives them, comma-separated) that sell it as a colour ring. */
    private String mCrOperators;
    /** The ring's length as shown ("mm:ss"), its picture's description address and how many set it as DIY colour ring. */
    public String mDuration;
    public String mImgDesc;
    public String mDiyRingCount;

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
        mType = obj.getString("type");
        mDymId = obj.getString("dymid");
        mLikeCount = obj.containsKey("likecount") ? obj.getIntValue("likecount") : 0;
        mIsLike = "1".equals(obj.getString("islike"));
        mCrOperators = obj.getString("crops");
        mDuration = obj.getString("duration");
        mImgDesc = obj.getString("imgdesc");
        mDiyRingCount = obj.getString("diycount");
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

    public String getType() {
        return mType;
    }

    public String getDymId() {
        return mDymId;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void addLikeCount(int n) {
        mLikeCount = Math.max(0, mLikeCount + n);
    }

    public boolean isLike() {
        return mIsLike;
    }

    public void setLike(boolean like) {
        mIsLike = like;
    }

    public boolean isCoolRingRes() {
        return "3".equals(mType);
    }

    /** Whether the ring may be set as a local ring: it has audio to download. */
    public boolean isCanSetLocal() {
        return mAudioUrl != null && mAudioUrl.length() > 0;
    }

    /** Whether the operator (ConfigInfo.getOperator; 0 when unknown) sells the ring as a colour ring. */
    public boolean isCanSetColorRing(int operator) {
        if (mCrOperators == null || mCrOperators.length() == 0) {
            return false;
        }
        return operator == 0 || ("," + mCrOperators + ",").contains("," + operator + ",");
    }

    /** A ring made for message tones (type "4"). */
    public boolean isSmsRing() {
        return "4".equals(mType);
    }

    /** A colour ring of the operator's own list (type "2"). */
    public boolean isNormalCR() {
        return "2".equals(mType);
    }

    /** Whether the ring can be shared: it has an id and audio. */
    public boolean isCanShare() {
        return mId != null && isCanSetLocal();
    }
}
