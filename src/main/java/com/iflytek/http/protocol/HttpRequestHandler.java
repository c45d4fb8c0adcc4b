package com.iflytek.http.protocol;

import java.util.concurrent.Future;

/** The handle of a request under way; cancel() stops it, and its listener hears nothing more. */
public class HttpRequestHandler {

	private final HttpRequestInvoker mInvoker;

	private final Future mFuture;

	HttpRequestHandler(HttpRequestInvoker invoker, Future future) {
		mInvoker = invoker;
		mFuture = future;
	}

	public void cancel() {
		mInvoker.cancel();
		mFuture.cancel(true);
	}
}
