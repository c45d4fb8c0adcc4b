package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/** A frameless dialog for a tip view the caller sets as its content; the caller decides whether Back closes it. */
public class Dialog2 extends Dialog {

    public Dialog2(Context context) {
        super(context, R.style.dialog_style);
    }
}
