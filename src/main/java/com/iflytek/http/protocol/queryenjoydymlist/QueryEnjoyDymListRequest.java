package com.iflytek.http.protocol.queryenjoydymlist;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the dynamics of the users a user follows. */
public class QueryEnjoyDymListRequest extends BaseRequest {

	public QueryEnjoyDymListRequest(String userId) {
		super(171, "q_enjoy_dym_list");
		mParams.addStringParam("userid", userId);
	}
}
