package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * A question with an OK and a Cancel button. Either button closes the dialog and then tells the
 * listener; closing it with Back tells nothing. Null button texts keep the defaults, and an empty
 * or null message hides the message line.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private ConfirmClickListener mListener;

    public ConfirmDialog(Context context, String title, CharSequence msg, boolean cancelable) {
        this(context, title, msg, null, null, cancelable);
    }

    public ConfirmDialog(Context context, String title, CharSequence msg, String okText, String cancelText,
            boolean cancelable) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dlg_message);
        TextView titleView = (TextView) findViewById(R.id.dlg_title);
        if (title == null)
            titleView.setVisibility(View.GONE);
        else
            titleView.setText(title);
        TextView msgView = (TextView) findViewById(R.id.dlg_msg);
        if (TextUtils.isEmpty(msg))
            msgView.setVisibility(View.GONE);
        else
            msgView.setText(msg);
        Button ok = (Button) findViewById(R.id.dlg_ok);
        Button cancel = (Button) findViewById(R.id.dlg_cancel);
        if (okText != null)
            ok.setText(okText);
        if (cancelText != null)
            cancel.setText(cancelText);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setCancelable(cancelable);
    }

    public void setOnConfirmListener(ConfirmClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null)
            return;
        if (v.getId() == R.id.dlg_ok)
            mListener.onClickOk();
        else
            mListener.onClickCancel();
    }
}
