/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * The bitmap loader (full name BitmapUtils): shows an image from a uri in a view, from its memory cache, its disk
 * cache or the network, on background threads, and only in the view that still asks for that image.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.c_2;
import com.lidroid.xutils.bitmap.d;

public class a {

    /** The global configuration: caches and thread pools. */
    public final d d_3;
    /** The default display configuration. */
    public final c_2 e;

    public a(Context context) {
        d_3 = new d(context.getApplicationContext());
        e = new c_2();
    }

    /** The load task that the view shows the loading drawable of, or null. */
    public static b a(View container, com.lidroid.xutils.bitmap.callback.a callBack) {
        if (container != null) {
            Drawable drawable = callBack.getDrawable(container);
            if (drawable instanceof com.lidroid.xutils.bitmap.a.a) {
                return ((com.lidroid.xutils.bitmap.a.a) drawable).a();
            }
        }
        return null;
    }
}
