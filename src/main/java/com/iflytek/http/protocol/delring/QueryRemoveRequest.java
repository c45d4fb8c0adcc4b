package com.iflytek.http.protocol.delring;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Removes a ring from one of a user's lists: label names the list ("download" or "make"), islike
 * whether the user likes the ring, delaudio whether the local file goes too.
 */
public class QueryRemoveRequest extends BaseRequest {

	public QueryRemoveRequest(String userId, String ringId, String type, String label, boolean isLike, boolean delAudio) {
		super(149, "del_user_ring");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("ringid", ringId);
		mParams.addStringParam("type", type);
		mParams.addStringParam("label", label);
		mParams.addStringParam("islike", isLike ? "1" : "0");
		mParams.addStringParam("delaudio", delAudio ? "1" : "0");
	}
}
