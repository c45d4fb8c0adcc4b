/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo; not served by any package registry): a plain stand-in that records what the app asks.
 * The OAuth 2 settings of an authorisation: redirect uri, client id and secret.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mRedirectUri;
    private String mClientId;
    private String mClientSecret;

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
}
