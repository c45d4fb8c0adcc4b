/*
 * Reads single values out of JSON response text for the share tasks.
 */
package com.iflytek.share;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享相关的工具方法
 *
 */
public class ShareTaskHelper {

	/**
	 * 取JSON对象中key对应的值（文本形式），无此key或不是JSON时返回null
	 */
	public static String getValueFromJson(String json, String key) {
		if (json == null || key == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A key holding JSON null counts as absent, so {"idstr":null} gives null, as do a
			// missing key and text that is not JSON.
			if (!jsonObject.has(key) || jsonObject.isNull(key)) {
				return null;
			}
			return jsonObject.getString(key);
		} catch (JSONException e) {
			return null;
		}
	}
}
