package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/** The account as the server stored it after the change. */
public class ModifyUserInfoResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public AccountInfo mAccountInfo;
}
