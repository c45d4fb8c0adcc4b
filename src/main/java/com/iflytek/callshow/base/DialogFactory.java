/*
 * Shows one waiting dialog at a time with a message. It is kept in a single static field, so each
 * show call first dismisses the previous dialog, and dismissWaitingDlg can close it from any
 * caller.
 */
package com.iflytek.callshow.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

public class DialogFactory {
    private static Dialog waitingDlg = null;
    public static void showProcessDialog(Context context, String p_message) {
        // Replacing the field without dismissing would leave the old dialog on screen with nothing
        // left to close it.
        dismissWaitingDlg();
        waitingDlg = createWaitingDlg(context, p_message);
        //设置不能被取消
        waitingDlg.setCancelable(false);
        waitingDlg.show();
    }
    
    public static void showCanCancelProcessDialog(Context context, String p_message,DialogInterface.OnCancelListener onCancelListener){
    	dismissWaitingDlg();
    	waitingDlg = createWaitingDlg(context, p_message);
    	waitingDlg.setCancelable(true);
    	waitingDlg.setOnCancelListener(onCancelListener);
    	waitingDlg.show();
    }

    /**
     * 调用此函数创建进度对话框
     */
    public static Dialog createWaitingDlg(Context context, String p_message) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_waiting, null);
        Dialog mWaitingDlg = new Dialog(context, R.style.WaitingDialog);
        TextView textView = (TextView) dialogView.findViewById(R.id.dialog_message);
        textView.setText(p_message);
        textView.setVisibility(View.VISIBLE);
        mWaitingDlg.setContentView(dialogView);
        // Only touches outside are blocked here; whether the back key cancels is set by the two
        // show methods.
        mWaitingDlg.setCanceledOnTouchOutside(false);
        return mWaitingDlg;
    }
    
    public static void dismissWaitingDlg() {
        if (waitingDlg != null) {
            waitingDlg.dismiss();
            // Clearing the field makes a repeated dismiss a no-op and drops the reference to the
            // dialog and its Context.
            waitingDlg = null;
        }
    }
}
