/*
 * Reads the display's size and density, either from an activity's window manager into a ScreenInfo
 * or from a context's resources for the width or density alone.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static ScreenInfo getScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place, so the four fields are copied into info only after this
        // call.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenInfo info = new ScreenInfo();
        info.width = dm.widthPixels;
        info.height = dm.heightPixels;
        info.density = dm.density;
        info.densityDpi = dm.densityDpi;
        return info;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
