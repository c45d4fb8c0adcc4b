package com.iflytek.control.dialog;

import android.content.Context;
import android.text.TextUtils;

/**
 * Shares a ring that a web page offers: its work id, audio, title, words and page address, with
 * the picture given here. "copy link" copies the page address, or the audio address when the page
 * has none.
 */
public class RingShareDialog extends BaseShareDialog {

    public String workId;
    public String extraId;
    public String webUrl;

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public RingShareDialog(Context context, Object authorizeManager, String picUrl) {
        super(context, null, authorizeManager);
        this.picUrl = picUrl;
    }

    @Override
    String getLink() {
        return TextUtils.isEmpty(webUrl) ? audioUrl : webUrl;
    }
}
