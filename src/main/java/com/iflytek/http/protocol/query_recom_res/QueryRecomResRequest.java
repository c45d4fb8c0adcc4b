package com.iflytek.http.protocol.query_recom_res;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Asks for a page of rings recommended to a user (answer: QueryRecomResResult); recm, when set,
 * is the recommendation id an earlier page gave, so that the pages follow one list.
 */
public class QueryRecomResRequest extends BaseRequest {

	public String recm;

	public QueryRecomResRequest(String userId, String type) {
		super(287, "q_recom_res");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("type", type);
	}

	@Override
	public String getPostContent() {
		if (recm != null) {
			mParams.addStringParam("recm", recm);
		}
		return super.getPostContent();
	}
}
