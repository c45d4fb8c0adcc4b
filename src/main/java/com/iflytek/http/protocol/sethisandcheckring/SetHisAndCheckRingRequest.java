package com.iflytek.http.protocol.sethisandcheckring;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Tells the server a ring was set on the phone (type "1" ringtone, "2" notification, "3" alarm),
 * for its set history; check asks it to check the ring too. caller and userId, when known, say
 * whose phone.
 */
public class SetHisAndCheckRingRequest extends BaseRequest {

	public SetHisAndCheckRingRequest(String type, boolean check, String workId, String caller, String userId) {
		super(198, "set_his_ring");
		mParams.addStringParam("type", type);
		mParams.addStringParam("check", check ? "1" : "0");
		mParams.addStringParam("workid", workId);
		mParams.addStringParam("caller", caller);
		mParams.addStringParam("userid", userId);
	}
}
