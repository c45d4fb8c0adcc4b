package com.iflytek.http.protocol;

/** Makes the Volley request (for RequestManager.addRequest) of a request to the app's own server. */
public class RequestFactory {

	public static RequestHandle createRequest(BaseRequest request, ResponseListener listener) {
		return new RequestHandle(request, listener);
	}
}
