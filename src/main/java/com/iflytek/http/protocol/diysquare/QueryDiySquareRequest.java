package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the DIY square: its themes and activities (answer: DiySquareResult). */
public class QueryDiySquareRequest extends BaseRequest {

	public QueryDiySquareRequest() {
		super(293, "q_diy_square");
	}
}
