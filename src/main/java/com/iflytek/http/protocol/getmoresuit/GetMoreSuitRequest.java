package com.iflytek.http.protocol.getmoresuit;

import com.iflytek.http.protocol.BaseRequest;

/** The ring suits, page by page (answer: GetMoreSuitResult). */
public class GetMoreSuitRequest extends BaseRequest {

	public GetMoreSuitRequest() {
		super(197, "q_more_suit");
	}
}
