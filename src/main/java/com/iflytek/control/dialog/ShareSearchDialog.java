package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/** Shares the app itself from a search result page: its name, words and share page. */
public class ShareSearchDialog extends ShareDialog {

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public ShareSearchDialog(Context context, ShareListener listener, Object authorizeManager) {
        super(context, listener, authorizeManager);
        title = context.getString(R.string.app_name);
        description = context.getString(R.string.guide_page_1);
    }

    @Override
    String getLink() {
        return getContext().getString(R.string.shareapp_url);
    }
}
