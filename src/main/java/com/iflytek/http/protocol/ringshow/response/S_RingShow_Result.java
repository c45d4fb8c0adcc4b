package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

/** The answer to a ring-show release: the id the server gave the show. */
public class S_RingShow_Result extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String id;
}
