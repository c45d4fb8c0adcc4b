package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Asks for who sent flowers to a ring show, by page, and how many flowers the user has left today
 * (answer: Q_Ringshow_Present_Record_Result).
 */
public class QueryPresentRecordRequest extends BaseRequest {

	public QueryPresentRecordRequest(String id, String userId) {
		super(285, "q_ringshow_present");
		mParams.addStringParam("id", id);
		mParams.addStringParam("userid", userId);
	}
}
