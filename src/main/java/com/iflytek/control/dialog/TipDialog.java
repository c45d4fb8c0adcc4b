package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/** A notice without a title, its text styled as the caller built it, closed by OK, Back or a touch outside. */
public class TipDialog extends Dialog implements View.OnClickListener {

    public TipDialog(Context context, CharSequence text) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dlg_message);
        findViewById(R.id.dlg_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.dlg_msg)).setText(text);
        findViewById(R.id.dlg_ok).setOnClickListener(this);
        findViewById(R.id.dlg_cancel).setVisibility(View.GONE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
