package com.iflytek.callshow.app.preview;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.utils.SystemAlertWindowManager;
import com.iflytek.callshow.utils.log.Logger;

/**
 * Watches the call that a shown call show belongs to: once the phone has rung, the call being
 * answered or ended takes the call show's window away, and the observer stops watching.
 */
public class CallShowObserver extends PhoneStateListener {

    private boolean rang = false;

    /** Starts watching the phone's call state. */
    final void observe() {
        telephonyManager().listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            rang = true;
        } else if (rang) {
            Logger.log().i("call answered or ended, call show window taken away");
            SystemAlertWindowManager.dismiss();
            telephonyManager().listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }

    private static TelephonyManager telephonyManager() {
        return (TelephonyManager) CallShowApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
