/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * What a bitmap load does with its view (full name BitmapLoadCallBack): show the loading drawable, the loaded bitmap
 * or the failure drawable.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.c_2;

public abstract class a {

    /** The bitmap is loaded. */
    public abstract void a(View container, Bitmap bitmap, c_2 config);

    /** The load failed (or there was nothing to load). */
    public abstract void a(View container, Drawable failedDrawable);

    /** Shows a drawable in the view: its image for an ImageView, else its background. */
    public void b(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }

    /** The drawable the view shows. */
    public Drawable getDrawable(View container) {
        if (container instanceof ImageView) {
            return ((ImageView) container).getDrawable();
        }
        return container.getBackground();
    }
}
