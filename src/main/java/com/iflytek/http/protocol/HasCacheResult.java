package com.iflytek.http.protocol;

/** A result that may come from the local cache instead of the server. */
public class HasCacheResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    protected boolean mIsCache;

    public boolean isCache() {
        return mIsCache;
    }

    public void setIsCache(boolean isCache) {
        mIsCache = isCache;
    }
}
