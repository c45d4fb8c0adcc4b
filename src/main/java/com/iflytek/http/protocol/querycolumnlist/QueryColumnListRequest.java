/*
 * Sends request type 242 with no parameters of its own.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.BaseRequest;

/** Lists the columns (answer: QueryColumnListResult). */
public class QueryColumnListRequest extends BaseRequest {

	public QueryColumnListRequest() {
		super(242, "q_column_list");
	}
}
