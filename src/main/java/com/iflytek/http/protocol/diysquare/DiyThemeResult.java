package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BaseResult;

/** The DIY square's current theme. */
public class DiyThemeResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
