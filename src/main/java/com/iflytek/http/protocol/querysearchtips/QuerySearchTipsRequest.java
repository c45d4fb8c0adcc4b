package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the voice search page's hot keywords and tip lines (answer: SearchTipResult). */
public class QuerySearchTipsRequest extends BaseRequest {

	public QuerySearchTipsRequest() {
		super(228, "q_search_tips");
	}
}
