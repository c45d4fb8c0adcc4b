package com.iflytek.http.protocol.updatepushaccount;

import com.iflytek.http.protocol.BaseRequest;

/** Tells the server the push channel this device registered under, for the user. */
public class UpdatePushAccountRequest extends BaseRequest {

	public UpdatePushAccountRequest(String channelId, String userId) {
		super(284, "update_push_account");
		mParams.addStringParam("channelid", channelId);
		mParams.addStringParam("userid", userId);
	}
}
