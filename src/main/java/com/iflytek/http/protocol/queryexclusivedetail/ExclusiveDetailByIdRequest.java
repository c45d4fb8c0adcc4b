package com.iflytek.http.protocol.queryexclusivedetail;

import com.iflytek.http.protocol.BaseRequest;

/**
 * An author's page by its id (answer: QueryExclusiveDetailResult). fromMsg: opened from a
 * message, whose address msgUrl the server is told.
 */
public class ExclusiveDetailByIdRequest extends BaseRequest {

	public ExclusiveDetailByIdRequest(String excId, boolean fromMsg, String msgUrl) {
		super(175, "q_exclusive_detail");
		mParams.addStringParam("excid", excId);
		mParams.addStringParam("frommsg", fromMsg ? "1" : "0");
		mParams.addStringParam("msgurl", msgUrl);
	}
}
