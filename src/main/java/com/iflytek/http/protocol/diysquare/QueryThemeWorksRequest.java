package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the works made on a DIY theme or activity, page by page (answer: QueryRingResListResult). */
public class QueryThemeWorksRequest extends BaseRequest {

	public QueryThemeWorksRequest(String themeId, String actId) {
		super(291, "q_theme_works");
		mParams.addStringParam("themeid", themeId);
		mParams.addStringParam("actid", actId);
	}
}
