/*
 * Stand-in for the lyric view library com.lg.lrcview_master (not served by any package registry), written from the app's calls.
 * The shortened name the app's code also uses for {@link DisplayUtil}.
 */
package com.lg.lrcview_master;

import android.content.Context;

public class c {

    /** {@link DisplayUtil#getIndicatorSize(Context)}. */
    public static int a(Context context) {
        return DisplayUtil.getIndicatorSize(context);
    }
}
