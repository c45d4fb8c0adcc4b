package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseRequest;

/** Deletes one of the user's own ring shows (answer: BaseResult). */
public class DelRingShowRequest extends BaseRequest {

	public DelRingShowRequest(String userId, String id) {
		super(280, "del_ringshow");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("id", id);
	}
}
