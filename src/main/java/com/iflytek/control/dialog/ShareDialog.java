package com.iflytek.control.dialog;

import android.content.Context;

/**
 * Shares a page or a sent ring: either a web page (title, icon, address, summary) or, after
 * setShareInfo, a ring sent with its cover, words and page address.
 */
public class ShareDialog extends BaseShareDialog {

    String mUrl;
    String mWorkId;
    String mDymId;
    String mFromType;
    String mFromId;
    String mFromName;
    String mCreatedTime;

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public ShareDialog(Context context, ShareListener listener, Object authorizeManager) {
        super(context, listener, authorizeManager);
    }

    public ShareDialog(Context context, String title, String iconUrl, String url, String summary,
            ShareListener listener, Object authorizeManager) {
        super(context, listener, authorizeManager);
        this.title = title;
        picUrl = iconUrl;
        mUrl = url;
        description = summary;
    }

    public void setShareInfo(String workId, String dymId, String audioUrl, String ringName, String coverUrl,
            String fromType, String fromId, String fromName, String url, String content, String createdTime) {
        mWorkId = workId;
        mDymId = dymId;
        this.audioUrl = audioUrl;
        title = ringName;
        picUrl = coverUrl;
        mFromType = fromType;
        mFromId = fromId;
        mFromName = fromName;
        mUrl = url;
        description = content;
        mCreatedTime = createdTime;
    }

    @Override
    String getLink() {
        return mUrl;
    }
}
