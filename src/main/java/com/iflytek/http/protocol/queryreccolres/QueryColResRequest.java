package com.iflytek.http.protocol.queryreccolres;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for a recommend page's tree of column resources (answer: QueryColResResult). */
public class QueryColResRequest extends BaseRequest {

	public QueryColResRequest(String pageId) {
		super(252, "q_rec_colres");
		mParams.addStringParam("recpage", pageId);
	}
}
