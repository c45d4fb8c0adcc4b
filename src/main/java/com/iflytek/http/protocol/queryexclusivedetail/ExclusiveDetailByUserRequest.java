package com.iflytek.http.protocol.queryexclusivedetail;

import com.iflytek.http.protocol.BaseRequest;

/** The page of the author who is the user userId (answer: QueryExclusiveDetailResult). */
public class ExclusiveDetailByUserRequest extends BaseRequest {

	public ExclusiveDetailByUserRequest(String userId) {
		super(175, "q_exclusive_detail");
		mParams.addStringParam("userid", userId);
	}
}
