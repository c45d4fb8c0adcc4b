package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * A question with an OK and a Cancel button. Either button closes the dialog and then tells the
 * listener; closing it with Back tells nothing. Null button texts keep the defaults, and an empty
 * or null message hides the message line.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private ConfirmClickListener mListener;

    /** Told on OK whether the dialog's check box was ticked. */
    public interface OnConfirmListener {
        void onConfirm(boolean checked);
    }

    private OnConfirmListener mConfirmListener;
    private TextView mMsgView;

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
        mMsgView = msgView;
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

    /** With this listener a message becomes a check box (unticked) that OK reports. */
    public void setOnConfirmListener(OnConfirmListener listener) {
        mConfirmListener = listener;
        CheckBox check = (CheckBox) findViewById(R.id.dlg_check);
        if (mMsgView.getVisibility() == View.VISIBLE) {
            check.setText(mMsgView.getText());
            check.setVisibility(View.VISIBLE);
            mMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mConfirmListener != null && v.getId() == R.id.dlg_ok)
            mConfirmListener.onConfirm(((CheckBox) findViewById(R.id.dlg_check)).isChecked());
        if (mListener == null)
            return;
        if (v.getId() == R.id.dlg_ok)
            mListener.onClickOk();
        else
            mListener.onClickCancel();
    }
}
