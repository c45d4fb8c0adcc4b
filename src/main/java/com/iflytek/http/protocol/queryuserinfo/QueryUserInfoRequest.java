package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the user's account details after a login ("login") or a number binding ("bind"). */
public class QueryUserInfoRequest extends BaseRequest {

	public QueryUserInfoRequest(String userId, String loginOrBind) {
		super(281, "q_user_info");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("loginorbind", loginOrBind);
	}
}
