package com.iflytek.http.protocol.setorcancellike;

import com.iflytek.http.protocol.BaseRequest;

/** Likes (like true) or unlikes a ring for a user (answer: BaseResult). */
public class SetOrCancelLikeRequest extends BaseRequest {

	public SetOrCancelLikeRequest(String userId, String resId, String resType, boolean like) {
		super(133, "set_like");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("resid", resId);
		mParams.addStringParam("restype", resType);
		mParams.addStringParam("like", like ? "1" : "0");
	}
}
