package com.iflytek.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/** The app's Volley queue (made by the Application) and its requests. */
public class RequestManager {

	public static RequestQueue requestQueue;

	public static void addRequest(Request request) {
		requestQueue.add(request);
	}

	/** Drops the queued requests carrying any of these tags (a RequestHandle's tag is Integer(requestId)). */
	public static void cancelRequest(Object... tags) {
		if (requestQueue == null) {
			return;
		}
		for (int i = 0; i < tags.length; i++) {
			if (tags[i] != null) {
				requestQueue.cancelAll(tags[i]);
			}
		}
	}
}
