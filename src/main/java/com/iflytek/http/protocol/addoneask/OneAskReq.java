package com.iflytek.http.protocol.addoneask;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Posts an ask for a ring ("求铃") to the ring square: the user, the ask's type (0 a ring by its
 * name), its text and whether it is anonymous ("1") (answer: BaseResult with the ask's id).
 */
public class OneAskReq extends BaseRequest {

	public OneAskReq(String userId, int askType, String content, String anonymous) {
		super(170, "add_ask");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("type", String.valueOf(askType));
		mParams.addStringParam("content", content);
		mParams.addStringParam("anonymous", anonymous);
	}
}
