package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseRequest;

/**
 * The user's feedback: its title, kind (type "0" plain feedback), text and how to reach the user,
 * set on the fields before sending; stored with the other advices (answer: BaseResult).
 */
public class UserAdviceRequest extends BaseRequest {

	public String title;

	public String type;

	public String content;

	public String contact;

	public UserAdviceRequest() {
		super(107, "save_advice");
	}

	@Override
	public String getPostContent() {
		mParams.addStringParam("title", title);
		mParams.addStringParam("type", type);
		mParams.addStringParam("content", content);
		mParams.addStringParam("contact", contact);
		return super.getPostContent();
	}
}
