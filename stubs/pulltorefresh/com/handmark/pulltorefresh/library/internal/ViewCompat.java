/*
 * Stand-in for the pull-to-refresh library fork (not served by any registry): its internal view helper
 * (internal.ViewCompat; setBackground sets a view's background on every API level).
 */
package com.handmark.pulltorefresh.library.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompat {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
