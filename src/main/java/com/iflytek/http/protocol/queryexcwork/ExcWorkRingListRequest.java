package com.iflytek.http.protocol.queryexcwork;

import com.iflytek.http.protocol.BaseRequest;

/** The rings of an author's page, page by page (answer: ExcWorkRingListResult). */
public class ExcWorkRingListRequest extends BaseRequest {

	public ExcWorkRingListRequest(String excId) {
		super(193, "q_exc_works");
		mParams.addStringParam("excid", excId);
	}
}
