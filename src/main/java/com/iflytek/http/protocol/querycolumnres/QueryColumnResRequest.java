package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.http.protocol.BaseRequest;

/** Lists the rings of a column, page by page (answer: QueryColumnResResult). */
public class QueryColumnResRequest extends BaseRequest {

	public QueryColumnResRequest(String columnId) {
		super(243, "q_column_res");
		mParams.addStringParam("colid", columnId);
	}
}
