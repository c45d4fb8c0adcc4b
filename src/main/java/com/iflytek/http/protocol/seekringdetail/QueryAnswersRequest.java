package com.iflytek.http.protocol.seekringdetail;

import com.iflytek.http.protocol.BaseRequest;

/** A further page of an ask's answers (answer: QueryAnswersResult). */
public class QueryAnswersRequest extends BaseRequest {

	public QueryAnswersRequest(String askId) {
		super(192, "q_answers");
		mParams.addStringParam("askid", askId);
	}
}
