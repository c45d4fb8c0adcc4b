/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * The loading drawable a view shows while its image loads; it remembers that load task.
 */
package com.lidroid.xutils.bitmap.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.BitmapUtils.BitmapLoadTask;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends Drawable {

    private final Drawable mBase;
    private final WeakReference<BitmapLoadTask> mTask;

    public AsyncDrawable(Drawable base, BitmapLoadTask task) {
        mBase = base;
        mTask = new WeakReference<BitmapLoadTask>(task);
    }

    /** The load task. */
    public BitmapLoadTask getBitmapWorkerTask() {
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
