package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the ring business status of the user's number (answer: QueryUserRingStatusResult). */
public class QueryUserRingStatusRequest extends BaseRequest {

	public QueryUserRingStatusRequest(String userId, String caller) {
		super(282, "q_user_ring_status");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("caller", caller);
	}
}
