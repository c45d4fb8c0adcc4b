package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.BaseRequest;

/** The words that match what the user is typing (answer: QuerySearchMatchWordResult). */
public class QuerySearchMatchWordRequest extends BaseRequest {

	public QuerySearchMatchWordRequest(String keyword) {
		super(102, "q_search_matchword");
		mParams.addStringParam("keyword", keyword);
	}
}
