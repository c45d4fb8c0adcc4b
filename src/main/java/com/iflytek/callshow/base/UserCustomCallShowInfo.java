package com.iflytek.callshow.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.callshow.CallShowApplication;

/**
 * The user's own default call show (its id and version) and whether to keep it, from the module's
 * preferences.
 */
public class UserCustomCallShowInfo {

    private static final String DEFAULT_ID = "DefaultCallShowId";
    private static final String DEFAULT_VER = "DefaultCallShowVer";
    private static final String KEEP = "KeepCallShow";

    private static SharedPreferences preferences() {
        return CallShowApplication.getInstance().getApplication().getSharedPreferences(Const.CALL_SHOW,
                Context.MODE_PRIVATE);
    }

    public static String getDefaultCallShowId() {
        return preferences().getString(DEFAULT_ID, "");
    }

    public static String getDefaultCallShowVer() {
        return preferences().getString(DEFAULT_VER, "");
    }

    public static boolean getKeepCallShow() {
        return preferences().getBoolean(KEEP, false);
    }
}
