/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * A failed HTTP request, with its status code (0 when no answer came).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int mExceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        mExceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return mExceptionCode;
    }
}
