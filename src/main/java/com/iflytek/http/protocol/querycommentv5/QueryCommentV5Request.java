package com.iflytek.http.protocol.querycommentv5;

import com.iflytek.http.protocol.BaseRequest;

/** Lists the comments of a ring, newest first, page by page (answer: QueryCommentV5Result). */
public class QueryCommentV5Request extends BaseRequest {

	public QueryCommentV5Request(String resId) {
		this(272, resId);
	}

	/** requestTypeId: the type the listener hears it under (a screen's later pages). */
	public QueryCommentV5Request(int requestTypeId, String resId) {
		super(requestTypeId, "q_comments");
		mParams.addStringParam("resid", resId);
	}
}
