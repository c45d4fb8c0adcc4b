/*
 * Stand-in for the Renren SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.renren. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Renren.ASKED) and answers as the service would.
 */
package com.iflytek.share.renren;

/** status.set: the status text to publish. */
public class StatusSetRequestParam {

    private final String mStatus;

    public StatusSetRequestParam(String status) {
        mStatus = status;
    }

    String getStatus() {
        return mStatus;
    }
}
