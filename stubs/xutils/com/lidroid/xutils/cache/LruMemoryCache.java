/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * The memory cache of decoded bitmaps, sized by their bytes; get(key) reads it.
 */
package com.lidroid.xutils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruMemoryCache<K> extends LruCache<K, Bitmap> {

    public LruMemoryCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(K key, Bitmap value) {
        return value.getByteCount();
    }
}
