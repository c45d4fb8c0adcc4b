package com.iflytek.http.protocol.queryringworks;

import com.iflytek.http.protocol.BaseRequest;

/** Lists the rings a user made (his works), page by page (answer: RingWorksResult). */
public class QueryRingWorksRequest extends BaseRequest {

	public QueryRingWorksRequest(String userId) {
		super(250, "q_ring_works");
		mParams.addStringParam("userid", userId);
	}
}
