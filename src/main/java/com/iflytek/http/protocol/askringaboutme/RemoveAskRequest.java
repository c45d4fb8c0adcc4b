package com.iflytek.http.protocol.askringaboutme;

import com.iflytek.http.protocol.BaseRequest;

/** Removes one of the user's own asks with its answers (answer: BaseResult). */
public class RemoveAskRequest extends BaseRequest {

	public RemoveAskRequest(String userId, String askId) {
		super(180, "remove_ask");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("askid", askId);
	}
}
