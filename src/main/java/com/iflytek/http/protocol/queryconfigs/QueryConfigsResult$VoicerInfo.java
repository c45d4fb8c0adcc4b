package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/** One voice of the text-to-speech templates (client:voice:tpl:default): its id and picture. */
public class QueryConfigsResult$VoicerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String imgurl;

	public QueryConfigsResult$VoicerInfo(JSONObject obj) {
		id = obj.getString("id");
		imgurl = obj.getString("imgurl");
	}
}
