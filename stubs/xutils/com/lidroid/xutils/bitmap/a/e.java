/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * The memory cache key of one image at one display configuration (full name MemoryCacheKey).
 */
package com.lidroid.xutils.bitmap.a;

import com.lidroid.xutils.bitmap.c_2;

public class e {

    private final String mUri;
    private final String mSubKey;

    public e(b cache, String uri, c_2 config, byte unused) {
        mUri = uri;
        mSubKey = config == null ? null : b.subKey(config);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof e)) {
            return false;
        }
        e other = (e) o;
        return mUri.equals(other.mUri) && (mSubKey == null ? other.mSubKey == null : mSubKey.equals(other.mSubKey));
    }

    @Override
    public int hashCode() {
        return mUri.hashCode() * 31 + (mSubKey == null ? 0 : mSubKey.hashCode());
    }
}
