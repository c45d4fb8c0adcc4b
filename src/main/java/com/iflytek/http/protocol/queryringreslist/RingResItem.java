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
    private String mType;
    private String mDymId;
    private boolean mLike;
    private String mLikeCount;
    /** The ring's colour-ring code, where an operator sells it as one. */
    private String mCrId;
    private String mLocalResFile;
    /** The ring's length as shown ("mm:ss"), its picture's description address and how many set it as DIY colour ring. */
    public String mDuration;
    public String mImgDesc;
    public String mDiyRingCount;
    /** How many people set the ring as their colour ring. */
    public int mDiyRingCountInt;
    public String mCoverImgUrl;
    /** The user's list the ring was listed in ("download", "make"), and its AAC version's address. */
    private String mLabel;
    private String mAACUrl;
    public String mCreatedTime;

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
        mLike = "1".equals(obj.getString("islike"));
        mLikeCount = obj.getString("likecount");
        mCrId = obj.getString("crid");
        mDuration = obj.getString("duration");
        mImgDesc = obj.getString("imgdesc");
        mDiyRingCount = obj.getString("diycount");
        mDiyRingCountInt = obj.getIntValue("setcount");
        mCoverImgUrl = obj.getString("coverimg");
        mLabel = obj.getString("label");
        mAACUrl = obj.getString("aacurl");
        mCreatedTime = obj.getString("createtime");
    }

    public String getLabel() {
        return mLabel;
    }

    public String getAACUrl() {
        return mAACUrl;
    }

    /** The name a download of the ring is announced under. */
    public String getFileTitle() {
        return mTitle;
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

    public boolean isLike() {
        return mLike;
    }

    public void setLike(boolean like) {
        mLike = like;
    }

    /** The like count; 0 when the server gave none. */
    public int getLikeCount() {
        try {
            return mLikeCount != null ? Integer.parseInt(mLikeCount.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setLikeCount(String likeCount) {
        mLikeCount = likeCount;
    }

    /** Changes the like count by delta (a like +1, an unlike -1). */
    public void addLikeCount(int delta) {
        mLikeCount = String.valueOf(Math.max(0, getLikeCount() + delta));
    }

    /** A ring can be set on the phone when its audio can be had. */
    public boolean isCanSetLocal() {
        return (mAudioUrl != null && mAudioUrl.length() > 0) || mLocalResFile != null;
    }

    /** A ring can be ordered as colour ring when the user has an operator and the ring a colour-ring code. */
    public boolean isCanSetColorRing(int operator) {
        return operator != 0 && mCrId != null && mCrId.length() > 0;
    }

    public boolean hasPlayUrl() {
        return mAudioUrl != null && mAudioUrl.trim().length() > 0;
    }

    /** The downloaded file of the ring. */
    public void setLocalResFile(String path) {
        mLocalResFile = path;
    }

    /** A cool (DIY) colour ring (type "3"). */
    public boolean isCoolRingRes() {
        return "3".equals(mType);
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
