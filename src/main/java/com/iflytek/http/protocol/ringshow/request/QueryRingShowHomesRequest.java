package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the ring-show feed: the latest ring shows and the ring-show activities (answer: Q_RingShow_Homes_Result). */
public class QueryRingShowHomesRequest extends BaseRequest {

	public QueryRingShowHomesRequest() {
		super(292, "q_ringshow_homes");
	}
}
