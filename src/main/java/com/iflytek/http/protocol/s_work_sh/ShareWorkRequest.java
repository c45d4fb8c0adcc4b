package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Shares a work the user has just saved as a gift card: the work (id, audio address, name), the
 * card's words, theme and picture (answer: SaveShareInfoResult, with the card's link).
 */
public class ShareWorkRequest extends BaseRequest {

	public ShareWorkRequest(String workId, String content, String themeId, String imgUrl, String workUrl,
			String workName) {
		super(247, "s_work_sh");
		mParams.addStringParam("workid", workId);
		mParams.addStringParam("content", content);
		mParams.addStringParam("themeid", themeId);
		mParams.addStringParam("imgs", imgUrl);
		mParams.addStringParam("workurl", workUrl);
		mParams.addStringParam("workname", workName);
	}
}
