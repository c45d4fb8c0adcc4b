package com.iflytek.http.protocol.setorcancelenjoyuser;

import com.iflytek.http.protocol.BaseRequest;

/** The user userId follows (enjoy) or unfollows the author enjoyUserId. */
public class SetOrCancelEnjoyUserRequest extends BaseRequest {

	public SetOrCancelEnjoyUserRequest(String userId, String enjoyUserId, boolean enjoy) {
		super(145, "set_enjoy_user");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("enjoyuserid", enjoyUserId);
		mParams.addStringParam("enjoy", enjoy ? "1" : "0");
	}
}
