package com.iflytek.control.dialog;

import android.content.Context;

/** Shares a category (column) page. */
public class ShareCategoryDialog extends BaseShareDialog {

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public ShareCategoryDialog(Context context, ShareListener listener, Object authorizeManager) {
        super(context, listener, authorizeManager);
    }

    @Override
    String getLink() {
        return null;
    }
}
