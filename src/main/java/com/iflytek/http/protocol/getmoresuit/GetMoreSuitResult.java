package com.iflytek.http.protocol.getmoresuit;

import com.iflytek.http.protocol.BasePageResult;

/** A page of ring suits. */
public class GetMoreSuitResult extends BasePageResult {
	private static final long serialVersionUID = 1L;
}
