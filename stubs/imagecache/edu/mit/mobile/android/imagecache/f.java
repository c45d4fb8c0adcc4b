/*
 * Stand-in for the image cache library edu.mit.mobile.android.imagecache (not served by any package registry), in the shortened names the app's code calls.
 * The app-wide image cache (full name ImageCache): one per process, with its memory cache and the settings the app
 * gives it (image processor, format and quality of the files it stores, bitmap config to decode with).
 */
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

public class f {

    private static f sInstance;
    private static Bitmap.Config sBitmapConfig = Bitmap.Config.ARGB_8888;

    /** The memory cache. */
    public DrawableMemCache e;
    /** The processor the app applies to loaded images. */
    public Object f;
    /** Format of the stored image files. */
    public Bitmap.CompressFormat g_3 = Bitmap.CompressFormat.JPEG;
    /** Quality of the stored image files (lossy formats). */
    public int h = 75;
    private f() {
        e = new DrawableMemCache(2 * 1024 * 1024);
    }

    /** The process's image cache. */
    public static synchronized f a(Context context) {
        if (sInstance == null) {
            sInstance = new f();
        }
        return sInstance;
    }

    /** Sets the bitmap config images are decoded with. */
    public static void a(Bitmap.Config config) {
        sBitmapConfig = config;
    }
}
