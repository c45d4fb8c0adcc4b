package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Tells the user that the DIY ring service is open. A null title or message takes the default
 * text; listener, when given, is told of the OK press.
 */
public class OpenDiyRingSuccessDialog extends MessageDialog {

    public OpenDiyRingSuccessDialog(Context context, String title, String msg,
            DialogInterface.OnClickListener listener) {
        super(context, title != null ? title : context.getString(R.string.open_diy_ring_success_title),
                msg != null ? msg : context.getString(R.string.open_diy_ring_success_msg));
        this.listener = listener;
    }
}
