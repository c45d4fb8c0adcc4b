/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * The loader's global configuration: its cache and its two thread pools.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;

import com.lidroid.xutils.bitmap.core.BitmapCache;
import com.lidroid.xutils.task.PriorityExecutor;

import java.io.File;

public class BitmapGlobalConfig {

    private static final PriorityExecutor LOAD_EXECUTOR = new PriorityExecutor(5, "BitmapLoad");
    private static final PriorityExecutor DISK_CACHE_EXECUTOR = new PriorityExecutor(2, "BitmapDiskCache");

    /** Whether decoded bitmaps are kept in memory. */
    public boolean memoryCacheEnabled = true;
    final File mDiskCacheDir;
    final int mMemoryCacheSize;
    private BitmapCache mBitmapCache;

    public BitmapGlobalConfig(Context context) {
        mDiskCacheDir = new File(context.getCacheDir(), "xBitmapCache");
        mMemoryCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 8 * 1024 * 1024);
    }

    /** The pool that loads images. */
    public static PriorityExecutor getBitmapLoadExecutor() {
        return LOAD_EXECUTOR;
    }

    /** The pool for images already on disk. */
    public static PriorityExecutor getDiskCacheExecutor() {
        return DISK_CACHE_EXECUTOR;
    }

    /** The cache (memory and disk). */
    public synchronized BitmapCache getBitmapCache() {
        if (mBitmapCache == null) {
            mBitmapCache = new BitmapCache(this, mDiskCacheDir, mMemoryCacheSize);
        }
        return mBitmapCache;
    }
}
