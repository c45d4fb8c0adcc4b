package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the voice models of the voice changer. */
public class QueryVoiceModelRequest extends BaseRequest {

	public QueryVoiceModelRequest() {
		super(268, "q_voice_model");
	}
}
