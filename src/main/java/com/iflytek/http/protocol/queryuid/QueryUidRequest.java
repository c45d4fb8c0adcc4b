package com.iflytek.http.protocol.queryuid;

import com.iflytek.http.protocol.BaseRequest;

/** Asks the server for this installation's user id (answer: QueryUidResult). */
public class QueryUidRequest extends BaseRequest {

	public QueryUidRequest() {
		super(266, "q_uid");
	}
}
