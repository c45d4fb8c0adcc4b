/*
 * Stand-in for the pull-to-refresh library fork (not served by any registry): its internal view helper, under the
 * shortened names the app's code uses (a.k.a sets a view's background on every API level).
 */
package com.handmark.pulltorefresh.library.a;

import android.graphics.drawable.Drawable;
import android.view.View;

public class k {

    public static void a(View view, Drawable background) {
        view.setBackground(background);
    }
}
