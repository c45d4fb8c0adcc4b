/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * The bitmap loader: shows an image from a uri in a view, from its memory cache, its disk cache or the network, on
 * background threads, and only in the view that still asks for that image.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.AsyncDrawable;
import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityExecutor;

import java.lang.ref.WeakReference;

public class BitmapUtils {

    /** The global configuration: caches and thread pools. */
    public final BitmapGlobalConfig globalConfig;
    /** The default display configuration. */
    public final BitmapDisplayConfig defaultDisplayConfig;

    public BitmapUtils(Context context) {
        globalConfig = new BitmapGlobalConfig(context.getApplicationContext());
        defaultDisplayConfig = new BitmapDisplayConfig();
    }

    /** The load task that the view shows the loading drawable of, or null. */
    public static BitmapLoadTask getBitmapTaskFromContainer(View container, BitmapLoadCallBack callBack) {
        if (container != null) {
            Drawable drawable = callBack.getDrawable(container);
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * One bitmap load: in the background it takes the image file from the disk cache or downloads it there, decodes
     * it no larger than the display configuration asks and keeps it in the memory cache; then, on the main thread, it
     * hands the bitmap to the callback if the view still waits for this task.
     */
    public static class BitmapLoadTask {

        private final BitmapUtils mBitmapUtils;
        private final WeakReference<View> mContainer;
        private final String mUri;
        private final BitmapDisplayConfig mDisplayConfig;
        private final BitmapLoadCallBack mCallBack;
        private volatile boolean mCancelled;
        /** The priority of this load. */
        public Priority priority = Priority.DEFAULT;

        public BitmapLoadTask(BitmapUtils bitmapUtils, View container, String uri, BitmapDisplayConfig config,
                BitmapLoadCallBack callBack) {
            mBitmapUtils = bitmapUtils;
            mContainer = new WeakReference<View>(container);
            mUri = uri;
            mDisplayConfig = config;
            mCallBack = callBack;
        }

        /** The uri the task loads. */
        public static String getUri(BitmapLoadTask task) {
            return task.mUri;
        }

        /** Cancels the task: it delivers nothing. */
        public final void cancel() {
            mCancelled = true;
        }

        /** Runs the load on the executor's threads. */
        public final void executeOnExecutor(PriorityExecutor executor, Object... params) {
            executor.execute(priority, new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = mCancelled ? null
                            : mBitmapUtils.globalConfig.getBitmapCache().loadBitmap(mUri, mDisplayConfig);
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
            if (mCancelled || container == null || getBitmapTaskFromContainer(container, mCallBack) != this) {
                return;
            }
            if (bitmap != null) {
                mCallBack.onLoadCompleted(container, bitmap, mDisplayConfig);
            } else {
                mCallBack.onLoadFailed(container, mDisplayConfig.loadFailedDrawable);
            }
        }
    }
}
