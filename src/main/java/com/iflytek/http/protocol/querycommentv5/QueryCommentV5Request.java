package com.iflytek.http.protocol.querycommentv5;

import com.iflytek.http.protocol.BaseRequest;

/** Lists the comments of a ring, newest first, page by page (answer: QueryCommentV5Result). */
public class QueryCommentV5Request extends BaseRequest {

	public QueryCommentV5Request(String resId) {
		super(272, "q_comments");
		mParams.addStringParam("resid", resId);
	}
}
