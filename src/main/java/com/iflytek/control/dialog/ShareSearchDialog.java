package com.iflytek.control.dialog;

import android.content.Context;

/** Shares the app itself from a search result page. */
public class ShareSearchDialog extends BaseShareDialog {

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public ShareSearchDialog(Context context, ShareListener listener, Object authorizeManager) {
        super(context, listener, authorizeManager);
    }

    @Override
    String getLink() {
        return null;
    }
}
