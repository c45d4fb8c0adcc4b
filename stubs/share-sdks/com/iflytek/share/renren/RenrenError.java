/*
 * Stand-in for the Renren SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.renren. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Renren.ASKED) and answers as the service would.
 */
package com.iflytek.share.renren;

/** An error answer of the Renren API; code -4 means the session is missing or expired. */
public class RenrenError extends RuntimeException {

    public static final int ERROR_CODE_SESSION_EXPIRED = -4;

    private final int mErrorCode;

    public RenrenError(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
