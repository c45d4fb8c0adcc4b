package com.iflytek.bli;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The named values of one request to the server, posted form-encoded (UTF-8) in the order they were
 * added. A null value is left out; a name added again replaces its earlier value.
 */
public class ProtocolParams {

	private final LinkedHashMap mParams = new LinkedHashMap();

	public void addStringParam(String name, String value) {
		if (name == null) {
			return;
		}
		if (value == null) {
			mParams.remove(name);
		} else {
			mParams.put(name, value);
		}
	}

	/** The value posted under name, or null. */
	public String getParam(String name) {
		return (String) mParams.get(name);
	}

	/** name=value pairs joined by '&', each part URL-encoded in UTF-8. */
	public String toPostContent() {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = mParams.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode((String) e.getKey())).append('=').append(encode((String) e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
