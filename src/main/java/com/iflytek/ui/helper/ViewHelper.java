package com.iflytek.ui.helper;

import com.iflytek.ui.MyApplication;

public class ViewHelper {

    /** A dimension resource in whole pixels for this screen. */
    public static int getDimensionPixelSize(int dimenId) {
        return MyApplication.getInstance().getResources().getDimensionPixelSize(dimenId);
    }

    /** A user's sex as the server codes it. */
    public enum Gender {
        Male("1"), Female("2"), None("0");

        public final String value;

        Gender(String value) {
            this.value = value;
        }
    }
}
