package com.iflytek.http.protocol.ttstemplate;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the text-to-speech templates of a kind. */
public class QueryTtsTemplateRequest extends BaseRequest {

	public QueryTtsTemplateRequest(String type) {
		super(259, "q_tts_template");
		mParams.addStringParam("type", type);
	}
}
