package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseRequest;

/** Posts a user's comment on a ring show (answer: BaseResult). */
public class AddRingShowCmtRequest extends BaseRequest {

	public AddRingShowCmtRequest(String userId, String id, String content) {
		super(278, "add_ringshow_cmt");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("id", id);
		mParams.addStringParam("content", content);
	}
}
