package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.BasePageResult;

/** A page of the home's ring list. */
public class QueryHomeResResult extends BasePageResult {
	private static final long serialVersionUID = 1L;
}
