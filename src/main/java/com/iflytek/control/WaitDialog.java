package com.iflytek.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * The "please wait" dialog shown while a request runs. It carries the id of that request so
 * that cancel and timeout handlers know which request to drop. When timeout (ms) is above 0,
 * the dialog closes itself after that time and tells timeoutListener.
 */
public class WaitDialog extends Dialog {

    public int requestId;
    public int timeout;
    public TimeoutListener timeoutListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public WaitDialog(Context context) {
        this(context, 0);
    }

    /** titleRes: the message shown beside the spinner; 0 keeps the default text. */
    public WaitDialog(Context context, int titleRes) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dlg_wait);
        if (titleRes != 0)
            ((TextView) findViewById(R.id.wait_msg)).setText(titleRes);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        startTimer();
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mTimeoutTask);
        super.dismiss();
    }

    @Override
    public void cancel() {
        mHandler.removeCallbacks(mTimeoutTask);
        super.cancel();
    }

    /** Counts the timeout again from now, for a dialog kept open for a new request. */
    public void reset() {
        startTimer();
    }

    private void startTimer() {
        mHandler.removeCallbacks(mTimeoutTask);
        if (timeout > 0)
            mHandler.postDelayed(mTimeoutTask, timeout);
    }

    private void onTimeout() {
        if (!isShowing())
            return;
        dismiss();
        if (timeoutListener != null)
            timeoutListener.onTimeout(this, requestId);
    }
}
