package com.iflytek.http.protocol.saveuseradvices;

import com.iflytek.http.protocol.BaseRequest;

/** Sends the user's advice (text) of a kind (type) to the server. */
public class SaveUserAdvicesRequest extends BaseRequest {

	public SaveUserAdvicesRequest(String content, String type) {
		super(267, "save_user_advices");
		mParams.addStringParam("content", content);
		mParams.addStringParam("type", type);
	}
}
