package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/** Tells the user that the DIY ring service cannot be opened for this number. */
public class DiyRingUnavailableDialog extends MessageDialog {

    public DiyRingUnavailableDialog(Context context, boolean cancelable) {
        super(context, context.getString(R.string.diy_ring_unavailable_title),
                context.getString(R.string.diy_ring_unavailable_msg), cancelable);
    }
}
