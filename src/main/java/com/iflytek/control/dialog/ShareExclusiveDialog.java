package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/** Shares a star's exclusive page: its id, name, description and head picture. */
public class ShareExclusiveDialog extends BaseShareDialog {

    final String mExcId;
    final String mName;
    final String mDesc;
    final String mHeadUrl;

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public ShareExclusiveDialog(Context context, String excId, String name, String desc, String headUrl,
            Object authorizeManager) {
        super(context, null, authorizeManager);
        mExcId = excId;
        mName = name;
        mDesc = desc;
        mHeadUrl = headUrl;
    }

    @Override
    String getLink() {
        return null;
    }

    @Override
    String getShareTitle() {
        return mName == null ? null : getContext().getString(R.string.share_ring_title, mName);
    }
}
