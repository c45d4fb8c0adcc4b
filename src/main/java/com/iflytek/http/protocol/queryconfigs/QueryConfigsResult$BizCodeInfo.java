/*
 * Holds one business-code SMS rule built from a JSON object. The constructor copies each of the
 * four keys only when it is present, so a missing string stays null and a missing codelen stays 0.
 * codelen is parsed from text with 0 passed as the fallback to NumberUtils.parseInt.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberUtils;

import java.io.Serializable;

public class QueryConfigsResult$BizCodeInfo implements Serializable
{
	private static final long serialVersionUID = 7045352997372701336L;
	public String accessno;
	public String prefix;
	public String suffix;
	public int codelen;

	public QueryConfigsResult$BizCodeInfo(JSONObject obj){
		if(obj.containsKey("accessno")){
			accessno = obj.getString("accessno");
		}
		if(obj.containsKey("prefix")){
			prefix = obj.getString("prefix");
		}
		if(obj.containsKey("suffix")){
			suffix = obj.getString("suffix");
		}
		if(obj.containsKey("codelen")){
			codelen = NumberUtils.parseInt(obj.getString("codelen"), 0);
		}
	}
}
