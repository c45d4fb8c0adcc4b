package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;

/**
 * Holds the one-time ring-show guide: the caller builds dialog with a tip view whose clicks come
 * here, and a click on the tip closes it.
 */
public class RingShowTipController implements View.OnClickListener {

    public final Context context;
    public CustomDialog dialog;

    public RingShowTipController(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
