package com.iflytek.http.protocol.queryfreesendskin;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the themes a ring can be sent as a gift in, page by page (answer: FreeSendThemeResult). */
public class QueryFreeSendSkinRequest extends BaseRequest {

	public QueryFreeSendSkinRequest() {
		super(1100, "q_freesend_skin");
	}
}
