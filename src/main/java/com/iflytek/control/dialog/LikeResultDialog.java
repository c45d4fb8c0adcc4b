package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/** A short notice that a ring was added to, or taken from, the user's liked rings. */
public class LikeResultDialog extends Dialog {

    private final TextView mText;

    public LikeResultDialog(Context context, boolean liked) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dlg_like_result);
        mText = (TextView) findViewById(R.id.like_result_text);
        setCanceledOnTouchOutside(true);
        setLiked(liked);
    }

    public void setLiked(boolean liked) {
        mText.setText(liked ? R.string.like_result_liked : R.string.like_result_unliked);
    }
}
