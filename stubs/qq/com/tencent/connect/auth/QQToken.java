/*
 * Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect; not served by any package registry): a plain stand-in that records what the app asks; the QQ side answers nothing by itself (test code can answer a recorded request through its listener).
 * The app id and the session: access token, its expiry and the user's open id.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String mAppId;
    private String mAccessToken;
    private String mOpenId;
    private long mExpireTimeMillis;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    /** Sets the access token and its lifetime in seconds. */
    public void setAccessToken(String accessToken, String expiresInSeconds) {
        mAccessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        mExpireTimeMillis = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpireTimeMillis;
    }
}
