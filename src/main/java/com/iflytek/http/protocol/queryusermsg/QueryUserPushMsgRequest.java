package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.http.protocol.BaseRequest;

/**
 * A user's messages (comments, replies, follows, reviews...), newest first, page by page (answer:
 * QueryUserPushMsgResult). mRequestId is the id the listener hears back (205 unless the sender
 * gives its own, e.g. for a later page).
 */
public class QueryUserPushMsgRequest extends BaseRequest {

	public int mRequestId = 205;

	public QueryUserPushMsgRequest(String userId) {
		super(205, "q_user_msgs");
		mParams.addStringParam("userid", userId);
	}

	public QueryUserPushMsgRequest(String userId, String pageId, int pageIndex) {
		this(userId);
		setPageId(pageId);
		setPageIndex(String.valueOf(pageIndex));
	}

	@Override
	public int getRequestTypeId() {
		return mRequestId;
	}
}
