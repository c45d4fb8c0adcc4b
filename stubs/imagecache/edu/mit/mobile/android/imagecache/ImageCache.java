/*
 * Stand-in for the image cache library edu.mit.mobile.android.imagecache (not served by any package registry).
 * The app-wide image cache: one per process, with its memory cache and the settings the app
 * gives it (image processor, format and quality of the files it stores, bitmap config to decode with).
 */
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageCache {

    private static ImageCache sInstance;
    private static Bitmap.Config sBitmapConfig = Bitmap.Config.ARGB_8888;

    /** The memory cache. */
    public DrawableMemCache mMemCache;
    /** The processor the app applies to loaded images. */
    public Object mImageProcessor;
    /** Format of the stored image files. */
    public Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    /** Quality of the stored image files (lossy formats). */
    public int mQuality = 75;
    private ImageCache() {
        mMemCache = new DrawableMemCache(2 * 1024 * 1024);
    }

    /** The process's image cache. */
    public static synchronized ImageCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageCache();
        }
        return sInstance;
    }

    /** Sets the bitmap config images are decoded with. */
    public static void setBitmapConfig(Bitmap.Config config) {
        sBitmapConfig = config;
    }
}
