package com.iflytek.http.protocol.addcomment;

import com.iflytek.http.protocol.BaseRequest;

/** Posts a user's comment on a ring (answer: BaseResult). */
public class AddCommentRequest extends BaseRequest {

	public AddCommentRequest(String userId, String resId, String content) {
		super(273, "add_comment");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("resid", resId);
		mParams.addStringParam("content", content);
	}

	/** A picture (uploaded: its URL and id) or a ring (id, name, audio URL) sent with the comment. */
	public void setAttachment(String picUrl, String picId, String ringId, String ringName, String ringUrl) {
		mParams.addStringParam("picurl", picUrl);
		mParams.addStringParam("picid", picId);
		mParams.addStringParam("ringid", ringId);
		mParams.addStringParam("ringname", ringName);
		mParams.addStringParam("ringurl", ringUrl);
	}
}
