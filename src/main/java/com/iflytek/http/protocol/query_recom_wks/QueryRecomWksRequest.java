package com.iflytek.http.protocol.query_recom_wks;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the rings of a featured column to swap in (answer: QueryRecomKwsResult). */
public class QueryRecomWksRequest extends BaseRequest {

	public QueryRecomWksRequest(String colresId) {
		super(270, "q_recom_wks");
		mParams.addStringParam("colres", colresId);
	}
}
