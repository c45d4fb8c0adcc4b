/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * How one image is shown (full name BitmapDisplayConfig): largest size, animation, loading and failure drawables,
 * EXIF rotation, original size, bitmap config, priority.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.a.g;
import com.lidroid.xutils.task.Priority;

public class c_2 {

    /** Largest size to decode to; null for the view's size. */
    public g a;
    /** Animation played when the image is shown. */
    public Animation b;
    /** Drawable shown while loading. */
    public Drawable c;
    /** Drawable shown when the load fails. */
    public Drawable d;
    /** Whether to turn the image as its EXIF data says (this stand-in does not turn images). */
    public boolean e;
    /** Whether to decode at the original size. */
    public boolean f;
    /** Bitmap config to decode with. */
    public Bitmap.Config g_2 = Bitmap.Config.RGB_565;
    /** Bitmap processor; none is set by the app. */
    public Object h;
    /** Priority of the load. */
    public Priority i;

    /** The largest size to decode to (zero for no limit set). */
    public g a() {
        return a == null ? g.ZERO : a;
    }
}
