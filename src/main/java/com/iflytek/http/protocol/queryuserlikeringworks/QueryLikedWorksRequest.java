package com.iflytek.http.protocol.queryuserlikeringworks;

import com.iflytek.http.protocol.BaseRequest;

/** Lists the rings a user likes, page by page (answer: RingWorksResult, a QueryRingResListResult). */
public class QueryLikedWorksRequest extends BaseRequest {

	public QueryLikedWorksRequest(String userId) {
		super(251, "q_liked_works");
		mParams.addStringParam("userid", userId);
	}
}
