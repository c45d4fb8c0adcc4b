package com.iflytek.control.dialog;

import android.content.Context;

/** Shares an activity page of the app: its address, words and title, with a picture and data (audio) address when given. */
public class ShareDialog2 extends BaseShareDialog {

    final String mUrl;

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public ShareDialog2(Context context, String url, String content, String title, ShareListener listener,
            Object authorizeManager) {
        super(context, listener, authorizeManager);
        mUrl = url;
        description = content;
        this.title = title;
    }

    public ShareDialog2(Context context, String url, String content, String title, String imgUrl, String dataUrl,
            Object authorizeManager) {
        this(context, url, content, title, (ShareListener) null, authorizeManager);
        picUrl = imgUrl;
        audioUrl = dataUrl;
    }

    @Override
    String getLink() {
        return mUrl;
    }
}
