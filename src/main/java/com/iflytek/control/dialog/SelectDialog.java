package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * A list of choices with a cancel button below. A choice closes the dialog and is told to the
 * listener with its index; the cancel button and Back close it and tell the cancel listener.
 */
public class SelectDialog extends Dialog implements View.OnClickListener {

    final DialogInterface.OnClickListener mListener;

    SelectDialog(Context context, String[] items, String cancelText, DialogInterface.OnClickListener listener,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.dialog_style);
        mListener = listener;
        setContentView(R.layout.dlg_select);
        LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.select_items);
        for (int i = 0; items != null && i < items.length; i++) {
            Button item = new Button(context);
            item.setText(items[i]);
            item.setTag(Integer.valueOf(i));
            item.setOnClickListener(this);
            itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        Button cancel = (Button) findViewById(R.id.select_cancel);
        if (cancelText != null)
            cancel.setText(cancelText);
        cancel.setOnClickListener(this);
        setOnCancelListener(cancelListener);
    }

    /** Shows the choices over context (an activity) and returns the dialog. */
    public static SelectDialog show(Context context, String[] items, String cancelText,
            DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        SelectDialog dialog = new SelectDialog(context, items, cancelText, listener, cancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_cancel) {
            cancel();
            return;
        }
        dismiss();
        if (mListener != null)
            mListener.onClick(this, ((Integer) v.getTag()).intValue());
    }
}
