/*
 * Holds the account a platform returned: its id, names, avatar urls and access token.
 * BaseUiListener fills it from QQ user info, and TencentUserNameTask fills it from Tencent Weibo.
 */
package com.iflytek.share;

/**
 * 分享平台的账户信息
 *
 */
public class ShareAccountInfo {

	/**
	 * For QQ, the openid of the login; for Tencent Weibo, the openid field of the response.
	 */
	private String mUid;
	private String mName;
	private String mNickName;
	private String mHeadImageUrl;
	private String mHeadLargeImageUrl;
	private String mAccessToken;

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getHeadImageUrl() {
		return mHeadImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		mHeadImageUrl = headImageUrl;
	}

	public String getHeadLargeImageUrl() {
		return mHeadLargeImageUrl;
	}

	public void setHeadLargeImageUrl(String headLargeImageUrl) {
		mHeadLargeImageUrl = headLargeImageUrl;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}
}
