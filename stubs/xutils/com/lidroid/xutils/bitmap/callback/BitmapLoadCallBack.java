/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * What a bitmap load does with its view: show the loading drawable, the loaded bitmap
 * or the failure drawable.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack {

    /** The bitmap is loaded. */
    public abstract void onLoadCompleted(View container, Bitmap bitmap, BitmapDisplayConfig config);

    /** The load failed (or there was nothing to load). */
    public abstract void onLoadFailed(View container, Drawable failedDrawable);

    /** Shows a drawable in the view: its image for an ImageView, else its background. */
    public void setDrawable(View container, Drawable drawable) {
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
