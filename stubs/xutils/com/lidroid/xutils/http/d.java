/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * The answer of a finished request (full name ResponseInfo): its status code and result (the downloaded file).
 */
package com.lidroid.xutils.http;

public class d {

    public final int statusCode;
    public final Object result;

    public d(int statusCode, Object result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
