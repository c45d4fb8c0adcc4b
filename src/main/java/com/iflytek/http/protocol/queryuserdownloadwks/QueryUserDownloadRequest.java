package com.iflytek.http.protocol.queryuserdownloadwks;

import com.iflytek.http.protocol.BaseRequest;

/** Lists the rings a user downloaded, page by page (answer: RingWorksResult). */
public class QueryUserDownloadRequest extends BaseRequest {

	public QueryUserDownloadRequest(String userId) {
		super(147, "q_user_download_wks");
		mParams.addStringParam("userid", userId);
	}
}
