package com.iflytek.http.protocol;

import com.iflytek.stat.StatInfo2;

/**
 * Hears the end of a request sent through ProtocolSender or HttpRequestSender. Called on a worker
 * thread, not the UI thread.
 */
public interface HttpRequestListener {

	/** The server answered; result holds its return code (it may be a failure code). */
	void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo);

	/**
	 * No readable answer arrived. errorCode is HttpRequestInvoker.ERROR_NETWORK or
	 * HttpRequestInvoker.ERROR_ANSWER.
	 */
	void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo);
}
