package com.iflytek.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** The Volley half of the timing test: a plain GET of the test address. */
class TestGetRequest extends StringRequest {

	TestGetRequest(KuringBgHttpRequestManager manager, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, listener, errorListener);
		setShouldCache(false);
	}
}
