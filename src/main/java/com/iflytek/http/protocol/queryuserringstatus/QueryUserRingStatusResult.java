package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.BaseResult;

/** The user's ring business status. */
public class QueryUserRingStatusResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/** The number's DIY ring (membership) status. */
	public String mDiyStatus;
}
