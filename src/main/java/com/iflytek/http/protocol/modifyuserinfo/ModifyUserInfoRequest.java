package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseRequest;

/** The signed-in user userId changes the nickname, signature and sex ("1" male, "2" female, "0" not said) of the account. */
public class ModifyUserInfoRequest extends BaseRequest {

	public ModifyUserInfoRequest(String userId, String nickName, String signature, String sex) {
		super(320, "modify_user_info");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("nickname", nickName);
		mParams.addStringParam("signature", signature);
		mParams.addStringParam("sex", sex);
	}
}
