package com.iflytek.callshow.privilege;

import android.content.Context;

import com.iflytek.callshow.base.AppTools;

/**
 * The permission guide shown after a call show is applied: closing it, and keeping it from
 * showing again once the user asked so.
 */
public class PhonePrivileges {

    /** Set when the user closes the guide with "don't remind me". */
    public static boolean bClickNoRemindBtn = false;

    /**
     * Closes the guide; after "don't remind me" it stores that, so AppTools.showPhoneDoc asks for
     * the guide no more.
     */
    public static void removePhonePermissionPopWindow(Context context) {
        if (bClickNoRemindBtn) {
            AppTools.saveNoTipState();
            bClickNoRemindBtn = false;
        }
    }
}
