package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for a ring show's comments, newest first, by page (answer: Q_Ringshow_Detail_Cmt_Result). */
public class QueryRingShowCmtRequest extends BaseRequest {

	public QueryRingShowCmtRequest(String id) {
		super(277, "q_ringshow_cmts");
		mParams.addStringParam("id", id);
	}
}
