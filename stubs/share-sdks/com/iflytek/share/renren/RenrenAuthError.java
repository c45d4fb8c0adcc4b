/*
 * Stand-in for the Renren SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.renren. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Renren.ASKED) and answers as the service would.
 */
package com.iflytek.share.renren;

/** A failed sign-in. */
public class RenrenAuthError extends RuntimeException {

    public RenrenAuthError(String message) {
        super(message);
    }
}
