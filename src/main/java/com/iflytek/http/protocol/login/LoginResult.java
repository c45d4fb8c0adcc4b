package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/** The account the server signed in. */
public class LoginResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public AccountInfo mAccountInfo;

	public UserBussnessInfo mUserBussnessInfo;

	/** The web pages' token, when the sign-in asked for one (gettoken), and its life in seconds. */
	public String mToken;
	public String mExpiresIn;

	/** The tips of the free DIY ring trial, when the server offers it. */
	public FreeTips mFreeTips;

	public AccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

	public FreeTips getFreeTips() {
		return mFreeTips;
	}
}
