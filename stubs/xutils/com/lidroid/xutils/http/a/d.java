/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * The callback of a request (full name RequestCallBack), called on the main thread.
 */
package com.lidroid.xutils.http.a;

import com.lidroid.xutils.exception.HttpException;

public abstract class d {

    /** Progress: bytes done of total (total 0 when unknown). */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(com.lidroid.xutils.http.d responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
