package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for a ring show with its latest flower records (answer: Q_RingShow_Detail_Result). */
public class QueryRingShowDetailRequest extends BaseRequest {

	public QueryRingShowDetailRequest(String id) {
		super(276, "q_ringshow_detail");
		mParams.addStringParam("id", id);
	}
}
