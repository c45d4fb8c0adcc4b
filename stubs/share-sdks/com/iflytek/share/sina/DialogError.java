/*
 * Stand-in for the Sina Weibo SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.sina. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Weibo.ASKED) and answers as the service would.
 */
package com.iflytek.share.sina;

/** A failure of the sign-in page. */
public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
