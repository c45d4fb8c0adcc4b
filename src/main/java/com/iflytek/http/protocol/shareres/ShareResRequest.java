package com.iflytek.http.protocol.shareres;

import com.iflytek.http.protocol.BaseRequest;

/** Tells the server a resource was shared to a target, so it counts the share (answer: BaseResult). */
public class ShareResRequest extends BaseRequest {

	public ShareResRequest(String userId, String resId, String resType, int target) {
		super(251, "share_res");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("resid", resId);
		mParams.addStringParam("restype", resType);
		mParams.addStringParam("target", String.valueOf(target));
	}
}
