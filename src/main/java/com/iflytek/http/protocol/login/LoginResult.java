package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/** The account the server signed in. */
public class LoginResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public AccountInfo mAccountInfo;

	public UserBussnessInfo mUserBussnessInfo;

	/** The web pages' token, when the sign-in asked for one (gettoken), and its life in seconds. */
	public String mToken;
	public String mExpiresIn;
}
