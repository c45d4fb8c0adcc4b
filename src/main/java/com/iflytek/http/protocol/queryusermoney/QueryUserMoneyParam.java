package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the coins (金币) of the user's account (answer: QueryUserMoneyResult). */
public class QueryUserMoneyParam extends BaseRequest {

	public QueryUserMoneyParam(String userId) {
		super(202, "q_user_money");
		mParams.addStringParam("userid", userId);
	}
}
