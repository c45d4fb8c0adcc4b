package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;

/** One entry of a user's or friends' activity feed. */
public class FriendsDymInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mType;
    public String mTime;
    public AccountInfo mAccountInfo;
    /** The ring the entry is about, if any. */
    public RingResItem mResItem;

    public String getFileTitle() {
        return mResItem != null ? mResItem.getFileTitle() : null;
    }

    /** The work (ring) the entry is about: its id, author, name and audio address. */
    public String mWorkId;
    public String mWorkAuthor;
    public String mWorkName;
    public String mAudioUrl;

    public String getTitle() {
        return mWorkName;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }
}
