/*
 * Public list of Category entries, created empty so callers may append without null checks.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/** The ring categories. */
public class QueryCategoryListResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public ArrayList mCategoryList = new ArrayList();
}
