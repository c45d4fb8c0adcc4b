package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseRequest;

/** Signs in with an account of the given type (answer: LoginResult). */
public class LoginRequest extends BaseRequest {

	public LoginRequest(String accType, String account, String nickName, String headPicUrl) {
		super(138, "login");
		mParams.addStringParam("acctype", accType);
		mParams.addStringParam("account", account);
		mParams.addStringParam("nickname", nickName);
		mParams.addStringParam("headpic", headPicUrl);
	}
}
