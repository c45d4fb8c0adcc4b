package com.iflytek.http.protocol.addoneask;

import com.iflytek.http.protocol.BaseRequest;

/** Posts a new ask for a ring (answer: AddOneAskResult holding the new ask). */
public class OneAskReq extends BaseRequest {

	public OneAskReq(String userId, int rewards, String desc, String anonymous) {
		super(170, "add_ask");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("rewards", String.valueOf(rewards));
		mParams.addStringParam("desc", desc);
		mParams.addStringParam("anonymous", anonymous);
	}
}
