/*
 * Turns dip into whole pixels, rounded to nearest: 3 dip at density 1.5 gives 5.
 */
package com.iflytek.utility;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(float dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
