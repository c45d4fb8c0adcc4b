/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo; not served by any package registry): a plain stand-in that records what the app asks.
 * The OAuth 2 settings of an authorisation: redirect uri, client id and secret; once signed in, the access token
 * and the user's open id.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mRedirectUri;
    private String mClientId;
    private String mClientSecret;
    private String mAccessToken;
    private String mOpenid;

    public OAuthV2(String redirectUri) {
        mRedirectUri = redirectUri;
    }

    public String getRedirectUri() {
        return mRedirectUri;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public void setClientSecret(String clientSecret) {
        mClientSecret = clientSecret;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getOpenid() {
        return mOpenid;
    }

    public void setOpenid(String openid) {
        mOpenid = openid;
    }
}
