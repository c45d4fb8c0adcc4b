package com.iflytek.http.protocol.getcallerbyimsi;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the phone number of a SIM card by its IMSI (answer: GetCallerByImsiResult). */
public class GetCallerByImsiRequest extends BaseRequest {

	public GetCallerByImsiRequest(String imsi) {
		super(283, "get_caller_by_imsi");
		mParams.addStringParam("imsi", imsi);
	}
}
