package com.iflytek.http.protocol.rankorcolumnres;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Lists the rings of a topic page's tab, page by page (answer: QueryRankOrColumnResResult): the
 * tab is a rank (type 1) or a column (type 2) with the id markId.
 */
public class QueryRankOrColumnResRequest extends BaseRequest {

	public QueryRankOrColumnResRequest(String markId, int type) {
		super(254, "q_rankorcol_res");
		mParams.addStringParam("markid", markId);
		mParams.addStringParam("type", String.valueOf(type));
	}
}
