package com.iflytek.http.protocol.saveshareinfo;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Saves the record of a ring sent as a gift card: the ring (work id), the card's theme, its
 * pictures' addresses and its words (answer: SaveShareInfoResult, with the card's link).
 */
public class SaveSendInfoRequest extends BaseRequest {

	public SaveSendInfoRequest(String workId, String themeId, String[] imgUrls, String content) {
		super(239, "save_send_info");
		mParams.addStringParam("workid", workId);
		mParams.addStringParam("themeid", themeId);
		StringBuilder imgs = new StringBuilder();
		for (int i = 0; imgUrls != null && i < imgUrls.length; i++) {
			if (imgUrls[i] != null && imgUrls[i].length() > 0) {
				imgs.append(imgs.length() > 0 ? "|" : "").append(imgUrls[i]);
			}
		}
		mParams.addStringParam("imgs", imgs.toString());
		mParams.addStringParam("content", content);
	}
}
