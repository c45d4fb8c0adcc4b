/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * Where a bitmap came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
