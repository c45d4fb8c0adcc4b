package com.iflytek.http.protocol.askringres;

import com.iflytek.http.protocol.BaseRequest;

/** A page of the square of asks (answer: QueryAskRingListResult). */
public class QueryAskRingListRequest extends BaseRequest {

	public QueryAskRingListRequest() {
		super(190, "q_askring_list");
	}
}
