package com.iflytek.http.protocol.querysyspushmsg;

import com.iflytek.http.protocol.BaseRequest;

/** The app's notices to all users (recommendations, news), newest first, page by page (answer: QuerySysPushMsgResult). */
public class QuerySysPushMsgRequest extends BaseRequest {

	public QuerySysPushMsgRequest() {
		super(206, "q_sys_msgs");
	}
}
