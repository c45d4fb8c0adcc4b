/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not
 * served by any package registry.
 * One bitmap load: in the background it takes the image file from the disk cache or downloads it there, decodes it
 * no larger than the display configuration asks and keeps it in the memory cache; then, on the main thread, it hands
 * the bitmap to the callback if the view still waits for this task.
 */
package com.lidroid.xutils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.c_2;
import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.h;

import java.lang.ref.WeakReference;

public class b {

    private final a mBitmapUtils;
    private final WeakReference<View> mContainer;
    private final String mUri;
    private final c_2 mDisplayConfig;
    private final com.lidroid.xutils.bitmap.callback.a mCallBack;
    private volatile boolean mCancelled;
    /** The priority of this load. */
    public Priority f_2 = Priority.DEFAULT;

    public b(a bitmapUtils, View container, String uri, c_2 config, com.lidroid.xutils.bitmap.callback.a callBack) {
        mBitmapUtils = bitmapUtils;
        mContainer = new WeakReference<View>(container);
        mUri = uri;
        mDisplayConfig = config;
        mCallBack = callBack;
    }

    /** The uri the task loads. */
    public static String a(b task) {
        return task.mUri;
    }

    /** Cancels the task: it delivers nothing. */
    public final void c() {
        mCancelled = true;
    }

    /** Runs the load on the executor's threads. */
    public final void a(h executor, Object... params) {
        executor.execute(f_2, new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = mCancelled ? null
                        : mBitmapUtils.d_3.b().loadBitmap(mUri, mDisplayConfig);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(bitmap);
                    }
                });
            }
        });
    }

    private void deliver(Bitmap bitmap) {
        View container = mContainer.get();
        if (mCancelled || container == null || a.a(container, mCallBack) != this) {
            return;
        }
        if (bitmap != null) {
            mCallBack.a(container, bitmap, mDisplayConfig);
        } else {
            mCallBack.a(container, mDisplayConfig.d);
        }
    }
}
