package com.iflytek.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/** The app's Volley queue (made by the Application) and its requests. */
public class RequestManager {

	public static RequestQueue requestQueue;

	public static void addRequest(Request request) {
		requestQueue.add(request);
	}

	/**
	 * Drops the queued requests carrying any of these tags (a RequestHandle's tag is Integer(requestId)).
	 * Tags are compared by value: Volley's cancelAll(tag) compares by identity, and an Integer
	 * outside -128..127 is a new object each time.
	 */
	public static void cancelRequest(final Object... tags) {
		if (requestQueue == null) {
			return;
		}
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				for (int i = 0; i < tags.length; i++) {
					if (tags[i] != null && tags[i].equals(request.getTag())) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
