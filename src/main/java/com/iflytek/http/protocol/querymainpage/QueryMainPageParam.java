package com.iflytek.http.protocol.querymainpage;

import com.iflytek.http.protocol.BaseRequest;

/**
 * A user's main page (counts, follow state, basic account info) as seen by another user: otherUserId
 * is the page's owner, userId the viewer, logSource "1" for one's own page and "2" for another's.
 */
public class QueryMainPageParam extends BaseRequest {

	public QueryMainPageParam(String otherUserId, String userId, String logSource) {
		super(128, "q_main_page");
		mParams.addStringParam("otheruserid", otherUserId);
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("logsource", logSource);
	}
}
