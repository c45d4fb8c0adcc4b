/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * The default callback (full name DefaultBitmapLoadCallBack): shows the bitmap, with the configured animation, or
 * the failure drawable.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.c_2;

public class c extends a {

    @Override
    public void a(View container, Bitmap bitmap, c_2 config) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
        if (config.b != null) {
            container.startAnimation(config.b);
        }
    }

    @Override
    public void a(View container, Drawable failedDrawable) {
        b(container, failedDrawable);
    }
}
