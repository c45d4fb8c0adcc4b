package com.iflytek.http.protocol.queryunreadmsgcount;

import com.iflytek.http.protocol.BaseResult;

/** The number of the user's unread messages. */
public class QueryUnreadMsgCountResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public int mNewMessageCount;
}
