package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseRequest;

/** Sends one of the user's flowers to a ring show (answer: S_Flower_Result). */
public class SendFlowerRequest extends BaseRequest {

	public SendFlowerRequest(String userId, String id) {
		super(279, "send_flower");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("id", id);
	}
}
