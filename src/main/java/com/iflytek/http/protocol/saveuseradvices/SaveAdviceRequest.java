package com.iflytek.http.protocol.saveuseradvices;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Sends the user's advice to the server: its text, its kind ("3" a search that found nothing, "4"
 * a reason for unsubscribing) and how to reach the user (answer: BaseResult).
 */
public class SaveAdviceRequest extends BaseRequest {

	public SaveAdviceRequest(String content, String type) {
		this(content, type, null);
	}

	public SaveAdviceRequest(String content, String type, String contact) {
		super(241, "save_advice");
		mParams.addStringParam("content", content);
		mParams.addStringParam("type", type);
		mParams.addStringParam("contact", contact);
	}
}
