package com.iflytek.http.protocol.deluserchannel;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Tells the server that the user logged out on this device, so that pushes for the user no longer
 * go to its push ids (answer: a plain result).
 */
public class DelUserChannelRequest extends BaseRequest {

	public DelUserChannelRequest(String pushUserId, String channelId, String userId) {
		super(173, "del_userchannel");
		mParams.addStringParam("pushuserid", pushUserId);
		mParams.addStringParam("channelid", channelId);
		mParams.addStringParam("userid", userId);
	}
}
