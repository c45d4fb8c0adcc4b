package com.iflytek.http.protocol;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends a request to a given URL on a worker thread. */
public class HttpRequestSender {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	/**
	 * Posts request to url; listener hears the parsed result or the error on the worker thread.
	 * context may be null.
	 */
	public static HttpRequestHandler send(BaseRequest request, HttpRequestListener listener, String url,
			Context context) {
		HttpRequestInvoker invoker = new HttpRequestInvoker(request, listener, url);
		return new HttpRequestHandler(invoker, sExecutor.submit(invoker));
	}
}
