/*
 * Stand-in for the image cache library edu.mit.mobile.android.imagecache (not served by any package registry).
 * A memory cache of drawables that keeps the most recently used ones within a byte budget.
 */
package edu.mit.mobile.android.imagecache;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DrawableMemCache {

    /** The byte budget; putting past it drops the least recently used drawables. */
    public int mMaxBytes;
    private final LinkedHashMap<String, Drawable> mMap = new LinkedHashMap<String, Drawable>(16, 0.75f, true);
    private int mSize;

    public DrawableMemCache(int maxBytes) {
        mMaxBytes = maxBytes;
    }

    public synchronized Drawable get(String key) {
        return mMap.get(key);
    }

    public synchronized void put(String key, Drawable drawable) {
        Drawable old = mMap.put(key, drawable);
        if (old != null) {
            mSize -= sizeOf(old);
        }
        mSize += sizeOf(drawable);
        Iterator<Map.Entry<String, Drawable>> it = mMap.entrySet().iterator();
        while (mSize > mMaxBytes && it.hasNext()) {
            mSize -= sizeOf(it.next().getValue());
            it.remove();
        }
    }

    /** Drops every drawable. */
    public synchronized void evictAll() {
        mMap.clear();
        mSize = 0;
    }

    private static int sizeOf(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap().getByteCount();
        }
        return Math.max(drawable.getIntrinsicWidth(), 1) * Math.max(drawable.getIntrinsicHeight(), 1) * 4;
    }
}
