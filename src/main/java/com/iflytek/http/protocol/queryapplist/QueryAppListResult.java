package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/** The apps recommended for download, AppItems in the server's order. */
public class QueryAppListResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private final ArrayList mAppList = new ArrayList();

	public ArrayList getAppList() {
		return mAppList;
	}

	public boolean isEmpty() {
		return mAppList.isEmpty();
	}
}
