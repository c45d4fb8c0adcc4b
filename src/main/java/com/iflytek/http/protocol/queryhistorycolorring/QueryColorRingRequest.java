package com.iflytek.http.protocol.queryhistorycolorring;

import com.iflytek.http.protocol.BaseRequest;

/** Lists the colour rings set for a phone number, page by page (answer: RingWorksResult). */
public class QueryColorRingRequest extends BaseRequest {

	public QueryColorRingRequest(String caller) {
		super(137, "q_his_colorring");
		mParams.addStringParam("caller", caller);
	}
}
