/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * The loading drawable a view shows while its image loads (full name AsyncDrawable); it remembers that load task.
 */
package com.lidroid.xutils.bitmap.a;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.b;

import java.lang.ref.WeakReference;

public class a extends Drawable {

    private final Drawable mBase;
    private final WeakReference<b> mTask;

    public a(Drawable base, b task) {
        mBase = base;
        mTask = new WeakReference<b>(task);
    }

    /** The load task. */
    public b a() {
        return mTask.get();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBase != null) {
            mBase.setBounds(getBounds());
            mBase.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBase != null ? mBase.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBase != null ? mBase.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (mBase != null) {
            mBase.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mBase != null) {
            mBase.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return mBase != null ? mBase.getOpacity() : PixelFormat.TRANSPARENT;
    }
}
