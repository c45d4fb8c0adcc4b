package com.iflytek.http.protocol.c_duiba_url;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Asks for the address of the daily sign-in (points) page for the user (null: a guest), leading
 * to redirect when given (answer: C_duiba_gurl_Result).
 */
public class DuibaUrlRequest extends BaseRequest {

	public DuibaUrlRequest(String userId, String redirect) {
		super(286, "c_duiba_gurl");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("redirect", redirect);
	}
}
