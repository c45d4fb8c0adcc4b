package com.iflytek.http.protocol.queryfreesendskin;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the themes of the free-send page. */
public class QueryFreeSendSkinRequest extends BaseRequest {

	public QueryFreeSendSkinRequest() {
		super(258, "q_freesend_skin");
	}
}
