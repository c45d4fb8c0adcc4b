package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

/** The answer to a sent flower: the show's flowers now, and the flowers the user has left today. */
public class S_Flower_Result extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mFlowers;

	public String mLeft;
}
