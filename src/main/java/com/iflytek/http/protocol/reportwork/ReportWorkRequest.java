package com.iflytek.http.protocol.reportwork;

import com.iflytek.http.protocol.BaseRequest;

/** A complaint about a work, with its reason (answer: BaseResult). */
public class ReportWorkRequest extends BaseRequest {

	public ReportWorkRequest(String userId, String workId, String reason) {
		super(219, "report_work");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("workid", workId);
		mParams.addStringParam("reason", reason);
	}
}
