package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/** Shares a web page: its address, title, words and picture. */
public class WebShareDialog extends BaseShareDialog {

    final String mWebUrl;
    final String mTitle;
    final String mDescription;
    final String mPicUrl;

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public WebShareDialog(Context context, ShareListener listener, Object authorizeManager, String webUrl,
            String title, String description, String picUrl) {
        super(context, listener, authorizeManager);
        mWebUrl = webUrl;
        mTitle = title;
        mDescription = description;
        mPicUrl = picUrl;
    }

    @Override
    String getLink() {
        return mWebUrl;
    }

    @Override
    String getShareTitle() {
        return mTitle == null ? null : getContext().getString(R.string.share_ring_title, mTitle);
    }
}
