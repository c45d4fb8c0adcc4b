package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/** Shares an activity page of the app: its address, words and title, with a picture and data address when given. */
public class ShareDialog2 extends BaseShareDialog {

    final String mUrl;
    final String mContent;
    final String mTitle;
    String mImgUrl;
    String mDataUrl;

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public ShareDialog2(Context context, String url, String content, String title, ShareListener listener,
            Object authorizeManager) {
        super(context, listener, authorizeManager);
        mUrl = url;
        mContent = content;
        mTitle = title;
    }

    public ShareDialog2(Context context, String url, String content, String title, String imgUrl, String dataUrl,
            Object authorizeManager) {
        this(context, url, content, title, (ShareListener) null, authorizeManager);
        mImgUrl = imgUrl;
        mDataUrl = dataUrl;
    }

    @Override
    String getLink() {
        return mUrl;
    }

    @Override
    String getShareTitle() {
        return mTitle == null ? null : getContext().getString(R.string.share_ring_title, mTitle);
    }
}
