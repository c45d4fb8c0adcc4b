/*
 * Resolves string, drawable and color resource ids through CallShowApplication.appContext, so
 * callers need no Context of their own; that field must be set before any call.
 */
package com.iflytek.callshow.utils;

import android.graphics.drawable.Drawable;

import com.iflytek.callshow.CallShowApplication;

/**
 * Reads the app's resources through the call-show module's application context.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return CallShowApplication.appContext.getResources().getString(resId);
    }

    /**
     * Only hides the deprecation warning for the theme-less getDrawable and getColor.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(int resId) {
        return CallShowApplication.appContext.getResources().getDrawable(resId);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int resId) {
        return CallShowApplication.appContext.getResources().getColor(resId);
    }
}
