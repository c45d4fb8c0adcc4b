package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/** Shares a star's exclusive page: its id, name, description and head picture, with the app's share page (the page has no address of its own). */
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
        return getContext().getString(R.string.shareapp_url);
    }
}
