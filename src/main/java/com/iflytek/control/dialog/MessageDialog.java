package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * A message with an OK button. listener, when set, is told of the OK press with
 * {@link DialogInterface#BUTTON_POSITIVE}; the dialog closes either way. A null title hides the
 * title line.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

    public DialogInterface.OnClickListener listener;

    public MessageDialog(Context context, String title, String msg) {
        this(context, title, msg, true);
    }

    public MessageDialog(Context context, String title, String msg, boolean cancelable) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dlg_message);
        TextView titleView = (TextView) findViewById(R.id.dlg_title);
        if (title == null)
            titleView.setVisibility(View.GONE);
        else
            titleView.setText(title);
        ((TextView) findViewById(R.id.dlg_msg)).setText(msg);
        findViewById(R.id.dlg_ok).setOnClickListener(this);
        findViewById(R.id.dlg_cancel).setVisibility(View.GONE);
        setCancelable(cancelable);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null)
            listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
    }
}
