package com.iflytek.http.protocol.queryfrienddynamic;

import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;

/**
 * A page of friends' dynamics (the answer to the friends' and the followed users' dynamics
 * requests); for microblog friends also the accounts of those who use the app (status 1 joined,
 * 2 newly joined, by account).
 */
public class QueryFriendDynamicResult extends QueryUserActivityResult {
	private static final long serialVersionUID = 1L;

	public java.util.Map mFriendStatus = new java.util.HashMap();
}
