package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BaseRequest;

/** Searches rings by keyword, page by page (answer: SearchRingResult). */
public class SearchRingRequest extends BaseRequest {

	/**
	 * searchType and sid come from the first page's answer for the next pages; requestUrl, when not
	 * null, is the link the keyword was opened from.
	 */
	public SearchRingRequest(String keyword, String singer, String song, String searchType, String sid,
			boolean isHotKey, String wordFrom, String requestUrl, boolean isTole) {
		super(101, "search_ring");
		mParams.addStringParam("keyword", keyword);
		mParams.addStringParam("singer", singer);
		mParams.addStringParam("song", song);
		mParams.addStringParam("searchtype", searchType);
		mParams.addStringParam("sid", sid);
		mParams.addStringParam("hotkey", isHotKey ? "1" : "0");
		mParams.addStringParam("wordfrom", wordFrom);
		mParams.addStringParam("url", requestUrl);
		mParams.addStringParam("tole", isTole ? "1" : "0");
	}
}
