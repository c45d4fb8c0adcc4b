package com.iflytek.http.protocol.queryseekringdetail;

import com.iflytek.http.protocol.BaseRequest;

/**
 * An ask with the first page of its answers (answer: QuerySeekRingDetailResult). Opened from a
 * message, the request goes to the address the message gave, when it gave one.
 */
public class QuerySeekRingDetailRequest extends BaseRequest {

	private final String mMsgUrl;

	public QuerySeekRingDetailRequest(String askId, boolean fromMsg, String msgUrl) {
		super(209, "q_askring_detail");
		mParams.addStringParam("askid", askId);
		mMsgUrl = fromMsg && msgUrl != null && msgUrl.trim().length() > 0 ? msgUrl.trim() : null;
	}

	public String getRequestUrl() {
		return mMsgUrl != null ? mMsgUrl : super.getRequestUrl();
	}
}
