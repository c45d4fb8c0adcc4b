package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/** A page of a user's messages (QueryUserPushMsgResult$BaiduUserPushMessageWrapper), in the server's order. */
public class QueryUserPushMsgResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public List mMessageList = new ArrayList();

	public boolean isEmpty() {
		return mMessageList.isEmpty();
	}
}
