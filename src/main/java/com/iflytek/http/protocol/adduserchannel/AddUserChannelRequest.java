package com.iflytek.http.protocol.adduserchannel;

import com.iflytek.http.protocol.BaseRequest;

/** Tells the server the push service's ids of this device for the signed-in user (answer: a plain result). */
public class AddUserChannelRequest extends BaseRequest {

	public AddUserChannelRequest(String pushUserId, String channelId) {
		super(172, "add_userchannel");
		mParams.addStringParam("pushuserid", pushUserId);
		mParams.addStringParam("channelid", channelId);
	}
}
