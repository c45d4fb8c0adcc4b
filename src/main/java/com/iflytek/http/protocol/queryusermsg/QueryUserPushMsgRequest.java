package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.http.protocol.BaseRequest;

/**
 * A user's messages (comments, replies, follows, reviews...), newest first, page by page (answer:
 * QueryUserPushMsgResult).
 */
public class QueryUserPushMsgRequest extends BaseRequest {

	public QueryUserPushMsgRequest(String userId) {
		super(205, "q_user_msgs");
		mParams.addStringParam("userid", userId);
	}

	public QueryUserPushMsgRequest(String userId, String pageId, int pageIndex) {
		this(userId);
		setPageId(pageId);
		setPageIndex(String.valueOf(pageIndex));
	}
}
