package com.iflytek.control.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Shares a ring that a web page offers: its work id, audio, title, words and page address, with
 * the picture given here. "copy link" copies the page address, or the audio address when the page
 * has none.
 */
public class RingShareDialog extends BaseShareDialog {

    public String workId;
    public String extraId;
    public String audioUrl;
    public String title;
    public String description;
    public String webUrl;

    final String mPicUrl;

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public RingShareDialog(Context context, Object authorizeManager, String picUrl) {
        super(context, null, authorizeManager);
        mPicUrl = picUrl;
    }

    @Override
    String getLink() {
        return TextUtils.isEmpty(webUrl) ? audioUrl : webUrl;
    }

    @Override
    String getShareTitle() {
        return title == null ? null : getContext().getString(R.string.share_ring_title, title);
    }
}
