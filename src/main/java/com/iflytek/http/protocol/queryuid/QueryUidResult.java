package com.iflytek.http.protocol.queryuid;

import com.iflytek.http.protocol.BaseResult;

/** The user id the server gives this installation. */
public class QueryUidResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mUid;

	public String getUid() {
		return mUid;
	}
}
