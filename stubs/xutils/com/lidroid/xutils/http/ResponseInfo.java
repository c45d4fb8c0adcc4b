/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * The answer of a finished request: its status code and result (the downloaded file).
 */
package com.lidroid.xutils.http;

public class ResponseInfo {

    public final int statusCode;
    public final Object result;

    public ResponseInfo(int statusCode, Object result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
