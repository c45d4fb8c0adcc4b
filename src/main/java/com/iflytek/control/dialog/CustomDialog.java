package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/** A frameless dialog for a view the caller sets as its content (guides and tips over a screen). */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.dialog_style);
        setCanceledOnTouchOutside(true);
    }
}
