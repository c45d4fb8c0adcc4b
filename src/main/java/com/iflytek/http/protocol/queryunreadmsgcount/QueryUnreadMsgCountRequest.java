package com.iflytek.http.protocol.queryunreadmsgcount;

import com.iflytek.http.protocol.BaseRequest;

/** Asks how many messages of the user are unread (answer: QueryUnreadMsgCountResult). */
public class QueryUnreadMsgCountRequest extends BaseRequest {

	public QueryUnreadMsgCountRequest(String userId) {
		super(213, "q_unread_msgcount");
		mParams.addStringParam("userid", userId);
	}
}
