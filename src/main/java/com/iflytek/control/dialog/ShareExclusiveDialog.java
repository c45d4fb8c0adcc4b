package com.iflytek.control.dialog;

import android.content.Context;

/** Shares a star's exclusive page: its id, name, description and head picture. */
public class ShareExclusiveDialog extends BaseShareDialog {

    final String mExcId;

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public ShareExclusiveDialog(Context context, String excId, String name, String desc, String headUrl,
            Object authorizeManager) {
        super(context, null, authorizeManager);
        mExcId = excId;
        title = name;
        description = desc;
        picUrl = headUrl;
    }

    @Override
    String getLink() {
        return null;
    }
}
