package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the black and white lists of rings (answer: a list of RevbItem as JSON). */
public class RevbsRequest extends BaseRequest {

	public RevbsRequest() {
		super(249, "q_revbs");
	}
}
