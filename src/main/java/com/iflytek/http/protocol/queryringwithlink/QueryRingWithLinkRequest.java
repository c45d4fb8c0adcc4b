package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.http.protocol.BaseRequest;

/**
 * A ring's detail page: the ring, its author, the first page of its comments and related rings
 * (answer: QueryRingWithLinkResult). Type 216; 218 when it goes to the address a message gave.
 */
public class QueryRingWithLinkRequest extends BaseRequest {

	public static final int TYPE = 216;

	public static final int TYPE_FOR_MSG = 218;

	private final String mUrl;

	public QueryRingWithLinkRequest(String workId, String userId) {
		this(TYPE, workId, userId, null);
	}

	/** url: the address to ask instead of the server's own (a message's request URL), or null. */
	public QueryRingWithLinkRequest(int requestTypeId, String workId, String userId, String url) {
		super(requestTypeId, "q_ringwithlink");
		mUrl = url;
		mParams.addStringParam("workid", workId);
		mParams.addStringParam("userid", userId);
	}

	@Override
	public String getRequestUrl() {
		return mUrl != null ? mUrl : super.getRequestUrl();
	}
}
