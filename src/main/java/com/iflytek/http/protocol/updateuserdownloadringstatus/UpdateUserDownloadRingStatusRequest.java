package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Asks for (query true) or confirms (query false) the user's download-ring status: whether rings
 * the user downloaded wait to be told about.
 */
public class UpdateUserDownloadRingStatusRequest extends BaseRequest {

	public UpdateUserDownloadRingStatusRequest(boolean query, String userId) {
		super(query ? 105 : 106, "update_user_download_status");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("query", query ? "1" : "0");
	}
}
