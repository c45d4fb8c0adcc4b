/*
 * Stand-in for the lyric view library com.lg.lrcview_master (not served by any package registry), written from the app's calls.
 * Display sizes: the size of the page indicator dots.
 */
package com.lg.lrcview_master;

import android.content.Context;

public class DisplayUtil {

    private static final float INDICATOR_SIZE_DP = 6f;

    /** The side of one indicator dot in pixels (6 dp). */
    public static int getIndicatorSize(Context context) {
        return (int) (INDICATOR_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
