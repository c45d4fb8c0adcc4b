package com.iflytek.http.protocol;

import android.content.Context;
import android.util.Log;

/** Sends a request to the app's own server (AppConfig's base URL). */
public class ProtocolSender {

	private static final String TAG = "ProtocolSender";

	/**
	 * Posts request to its URL under the server's base URL; listener hears the parsed result or the
	 * error on a worker thread. tag names the request in the log; context may be null.
	 */
	public static HttpRequestHandler send(BaseRequest request, HttpRequestListener listener, String tag,
			Context context) {
		String url = request.getRequestUrl();
		Log.d(TAG, "send " + tag + " to " + url);
		return HttpRequestSender.send(request, listener, url, context);
	}
}
