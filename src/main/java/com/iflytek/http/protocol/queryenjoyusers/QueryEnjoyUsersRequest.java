package com.iflytek.http.protocol.queryenjoyusers;

import com.iflytek.http.protocol.BaseRequest;

/**
 * A user's fans (type "0") or the users they follow (type "1"), page by page (answer:
 * QueryEnjoyUsersResult).
 */
public class QueryEnjoyUsersRequest extends BaseRequest {

	public QueryEnjoyUsersRequest(String userId, String type) {
		super(147, "q_enjoy_users");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("type", type);
	}
}
