package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.BaseRequest;

/** The albums and activities list, page by page (answer: QueryHomeResResult). */
public class QueryHomeResRequest extends BaseRequest {

	public QueryHomeResRequest() {
		super(174, "q_home_res");
	}
}
