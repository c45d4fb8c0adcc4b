package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.http.protocol.BaseResult;

/** The ring categories. */
public class QueryCategoryListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
