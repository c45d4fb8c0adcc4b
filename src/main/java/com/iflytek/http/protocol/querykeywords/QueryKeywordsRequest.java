package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the hot search keywords (answer: QueryKeywordsResult). */
public class QueryKeywordsRequest extends BaseRequest {

	public QueryKeywordsRequest() {
		super(159, "q_keywords");
	}
}
