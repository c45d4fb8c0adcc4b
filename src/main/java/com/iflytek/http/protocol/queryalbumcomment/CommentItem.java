package com.iflytek.http.protocol.queryalbumcomment;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.List;

/** A comment of a ring, album or suit, with an optional picture, ring and replies. */
public class CommentItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mUserId;
    public String mUserName;
    public String mUserPicUrl;
    public String mContent;
    public String mTime;
    /** Small picture attached to the comment. */
    public String mSImgUrl;
    /** Ring attached to the comment. */
    public RingResItem mRingItem;
    /** The replies shown collapsed. */
    public List mRecomList;
    /** All replies, once expanded. */
    public List mRecomResult;
    public boolean mShowAllRecom;
}
