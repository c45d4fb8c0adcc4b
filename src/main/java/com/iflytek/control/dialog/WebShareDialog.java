package com.iflytek.control.dialog;

import android.content.Context;

/** Shares a web page: its address, title, words and picture. */
public class WebShareDialog extends BaseShareDialog {

    final String mWebUrl;

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public WebShareDialog(Context context, ShareListener listener, Object authorizeManager, String webUrl,
            String title, String description, String picUrl) {
        super(context, listener, authorizeManager);
        mWebUrl = webUrl;
        this.title = title;
        this.description = description;
        this.picUrl = picUrl;
    }

    @Override
    String getLink() {
        return mWebUrl;
    }
}
