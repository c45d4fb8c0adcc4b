package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the search tips: hot words of the voice search and its hints (answer: SearchTipResult). */
public class SearchTipRequest extends BaseRequest {

	public SearchTipRequest() {
		super(228, "q_search_tips");
	}

	/** "1000": the voice search's tips. */
	public void setSearchType(String type) {
		mParams.addStringParam("searchtype", type);
	}
}
