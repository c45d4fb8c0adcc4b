package com.iflytek.http.protocol.delring;

import com.iflytek.http.protocol.BaseRequest;

/** Removes a colour ring from a phone number's colour rings. */
public class DelRingRequest extends BaseRequest {

	public DelRingRequest(String caller, String ringId) {
		super(126, "del_ring");
		mParams.addStringParam("caller", caller);
		mParams.addStringParam("ringid", ringId);
	}
}
