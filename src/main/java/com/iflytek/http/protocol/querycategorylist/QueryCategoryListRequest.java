package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the ring categories (answer: QueryCategoryListResult). */
public class QueryCategoryListRequest extends BaseRequest {

	public QueryCategoryListRequest() {
		super(294, "q_category_list");
	}
}
