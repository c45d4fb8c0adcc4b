package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/** The text told to the user for one error code of the voice search (client:tips:error:search). */
public class QueryConfigsResult$VoiceError implements Serializable {
	private static final long serialVersionUID = 1L;

	public String code;
	public String text;

	public QueryConfigsResult$VoiceError(JSONObject obj) {
		code = obj.getString("code");
		text = obj.getString("text");
	}
}
