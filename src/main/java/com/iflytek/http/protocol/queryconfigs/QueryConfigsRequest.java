package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the client settings, as {key,val} JSON items (answer: QueryConfigsResult). */
public class QueryConfigsRequest extends BaseRequest {

	public QueryConfigsRequest() {
		super(245, "q_configs");
	}
}
