package com.iflytek.callshow.utils;

import com.iflytek.callshow.CallShowApplication;

import com.lidroid.xutils.BitmapUtils;

/** The call-show grid's thumbnail loader, made on the module's application context. */
public class BitmapHelp {

    public static BitmapUtils getBitmapUtils() {
        return new BitmapUtils(CallShowApplication.appContext);
    }
}
