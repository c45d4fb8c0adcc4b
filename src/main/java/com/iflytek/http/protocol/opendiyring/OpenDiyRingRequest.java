package com.iflytek.http.protocol.opendiyring;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Opens the DIY ring membership (VIP) on the user's number, a paid service of the operator; type 2
 * for a colour-ring user, 3 to open the colour ring with it. The answer is a plain BaseResult.
 */
public class OpenDiyRingRequest extends BaseRequest {

	public OpenDiyRingRequest(String userId, String caller, int type) {
		super(311, "open_diy_ring");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("caller", caller);
		mParams.addStringParam("type", String.valueOf(type));
	}
}
