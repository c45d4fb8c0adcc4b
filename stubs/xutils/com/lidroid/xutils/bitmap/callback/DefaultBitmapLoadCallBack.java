/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * The default callback: shows the bitmap, with the configured animation, or
 * the failure drawable.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack extends BitmapLoadCallBack {

    @Override
    public void onLoadCompleted(View container, Bitmap bitmap, BitmapDisplayConfig config) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
        if (config.animation != null) {
            container.startAnimation(config.animation);
        }
    }

    @Override
    public void onLoadFailed(View container, Drawable failedDrawable) {
        setDrawable(container, failedDrawable);
    }
}
