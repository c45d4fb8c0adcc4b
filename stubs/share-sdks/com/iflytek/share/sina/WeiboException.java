/*
 * Stand-in for the Sina Weibo SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.sina. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Weibo.ASKED) and answers as the service would.
 */
package com.iflytek.share.sina;

/** An error answer of the Weibo API: "<error> (<error_code>)". */
public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
