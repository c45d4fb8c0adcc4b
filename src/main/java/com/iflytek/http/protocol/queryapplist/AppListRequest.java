package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the apps recommended for download (answer: QueryAppListResult). */
public class AppListRequest extends BaseRequest {

	public AppListRequest() {
		super(163, "q_app_list");
	}
}
