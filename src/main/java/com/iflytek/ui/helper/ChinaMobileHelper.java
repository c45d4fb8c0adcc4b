package com.iflytek.ui.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;

/**
 * Whether the operator's music SDK (and its native library) is used: only when this build ships
 * it (the cmm_sdk_enabled setting) and the SIM card is the operator's own (MCC-MNC 46000, 46002,
 * 46007).
 */
public class ChinaMobileHelper {

    public static boolean isCmmEnabled() {
        Context context = AppContext.getInstance().getContext();
        if (context == null || !context.getResources().getBoolean(R.bool.cmm_sdk_enabled)) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getSimOperator() : null;
        return "46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator);
    }
}
