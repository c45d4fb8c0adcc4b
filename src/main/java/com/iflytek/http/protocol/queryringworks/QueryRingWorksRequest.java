package com.iflytek.http.protocol.queryringworks;

import com.iflytek.http.protocol.BaseRequest;

/** The DIY rings a user made, page by page (answer: RingWorksResult). */
public class QueryRingWorksRequest extends BaseRequest {

	public QueryRingWorksRequest(String userId) {
		super(200, "q_ring_works");
		mParams.addStringParam("userid", userId);
	}
}
