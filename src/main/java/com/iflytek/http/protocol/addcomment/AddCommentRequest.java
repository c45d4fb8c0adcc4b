package com.iflytek.http.protocol.addcomment;

import com.iflytek.http.protocol.BaseRequest;

/** Posts a user's comment on a ring (answer: BaseResult). */
public class AddCommentRequest extends BaseRequest {

	public AddCommentRequest(String userId, String resId, String content) {
		super(273, "add_comment");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("resid", resId);
		mParams.addStringParam("content", content);
	}
}
