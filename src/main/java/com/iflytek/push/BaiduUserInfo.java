package com.iflytek.push;

import java.io.Serializable;

/** The ids under which the push service bound this device: its app id, user id and channel id. */
public class BaiduUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mBaiduAppID;
	public String mBaiduUserID;
	public String mBaiduChannelID;

	public BaiduUserInfo(String appId, String userId, String channelId) {
		mBaiduAppID = appId;
		mBaiduUserID = userId;
		mBaiduChannelID = channelId;
	}
}
