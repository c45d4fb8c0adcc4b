package com.iflytek.http.protocol.askringaboutme;

import com.iflytek.http.protocol.BaseRequest;

/** The asker accepts one answer to their ask, which closes it (answer: BaseResult). */
public class AcceptAnswerRequest extends BaseRequest {

	public AcceptAnswerRequest(String userId, String askId, String answerId) {
		super(181, "accept_answer");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("askid", askId);
		mParams.addStringParam("answerid", answerId);
	}
}
