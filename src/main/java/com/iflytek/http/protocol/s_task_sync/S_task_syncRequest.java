package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.http.protocol.BaseRequest;

/** Orders a ring as the user's colour ring on the caller's number (answer: S_task_syncResult). */
public class S_task_syncRequest extends BaseRequest {

	public S_task_syncRequest(String userId, String caller, String ringId, String ringType) {
		super(160, "s_task_sync");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("caller", caller);
		mParams.addStringParam("ringid", ringId);
		mParams.addStringParam("ringtype", ringType);
	}
}
