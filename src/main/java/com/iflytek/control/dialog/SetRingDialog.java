package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/** A small window naming what a ring is being set as: an icon and a line of text. */
public class SetRingDialog extends Dialog {

    private final ImageView mIcon;
    private final TextView mText;

    public SetRingDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dlg_set_ring);
        mIcon = (ImageView) findViewById(R.id.set_ring_icon);
        mText = (TextView) findViewById(R.id.set_ring_text);
        setCanceledOnTouchOutside(true);
    }

    public void setIconAndText(int iconRes, int textRes) {
        mIcon.setImageResource(iconRes);
        mText.setText(textRes);
    }
}
