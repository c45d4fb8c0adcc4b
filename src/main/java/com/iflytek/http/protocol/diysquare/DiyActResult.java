package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BaseResult;

/** The user's own information in the DIY square. */
public class DiyActResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
