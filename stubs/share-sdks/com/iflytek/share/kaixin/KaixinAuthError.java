/*
 * Stand-in for the Kaixin SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.kaixin. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Kaixin.ASKED) and answers as the service would, in its JSON.
 */
package com.iflytek.share.kaixin;

/** A failed sign-in. */
public class KaixinAuthError extends RuntimeException {

    public KaixinAuthError(String message) {
        super(message);
    }
}
