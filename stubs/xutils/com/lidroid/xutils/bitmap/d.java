/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * The loader's global configuration (full name BitmapGlobalConfig): its cache and its two thread pools.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;

import com.lidroid.xutils.task.h;

import java.io.File;

public class d {

    private static final h LOAD_EXECUTOR = new h(5, "BitmapLoad");
    private static final h DISK_CACHE_EXECUTOR = new h(2, "BitmapDiskCache");

    /** Whether decoded bitmaps are kept in memory. */
    public boolean d = true;
    final File mDiskCacheDir;
    final int mMemoryCacheSize;
    private com.lidroid.xutils.bitmap.a.b mBitmapCache;

    public d(Context context) {
        mDiskCacheDir = new File(context.getCacheDir(), "xBitmapCache");
        mMemoryCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 8 * 1024 * 1024);
    }

    /** The pool that loads images. */
    public static h c() {
        return LOAD_EXECUTOR;
    }

    /** The pool for images already on disk. */
    public static h d() {
        return DISK_CACHE_EXECUTOR;
    }

    /** The cache (memory and disk). */
    public synchronized com.lidroid.xutils.bitmap.a.b b() {
        if (mBitmapCache == null) {
            mBitmapCache = new com.lidroid.xutils.bitmap.a.b(this, mDiskCacheDir, mMemoryCacheSize);
        }
        return mBitmapCache;
    }
}
