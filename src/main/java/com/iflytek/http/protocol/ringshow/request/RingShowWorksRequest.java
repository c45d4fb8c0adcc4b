package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for one user's ring shows, newest first, by page (answer: Q_RingShow_Ranking_Result). */
public class RingShowWorksRequest extends BaseRequest {

	public RingShowWorksRequest(String userId) {
		super(283, "q_user_ringshow");
		mParams.addStringParam("usid", userId);
	}
}
