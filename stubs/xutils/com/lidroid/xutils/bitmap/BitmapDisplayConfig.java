/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * How one image is shown: largest size, animation, loading and failure drawables,
 * EXIF rotation, original size, bitmap config, priority.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.task.Priority;

public class BitmapDisplayConfig {

    /** Largest size to decode to; null for the view's size. */
    public BitmapSize bitmapMaxSize;
    /** Animation played when the image is shown. */
    public Animation animation;
    /** Drawable shown while loading. */
    public Drawable loadingDrawable;
    /** Drawable shown when the load fails. */
    public Drawable loadFailedDrawable;
    /** Whether to turn the image as its EXIF data says (this stand-in does not turn images). */
    public boolean autoRotation;
    /** Whether to decode at the original size. */
    public boolean showOriginal;
    /** Bitmap config to decode with. */
    public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    /** Bitmap processor; none is set by the app. */
    public Object bitmapFactory;
    /** Priority of the load. */
    public Priority priority;

    /** The largest size to decode to (zero for no limit set). */
    public BitmapSize getBitmapMaxSize() {
        return bitmapMaxSize == null ? BitmapSize.ZERO : bitmapMaxSize;
    }
}
