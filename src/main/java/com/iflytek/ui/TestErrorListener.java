/*
 * Counts a failed Volley timing request as an analytics event under the manager's context; the
 * error itself is neither logged nor kept.
 */
package com.iflytek.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;

/** Records a failed Volley half of the timing test. */
class TestErrorListener implements Response.ErrorListener {

	private final KuringBgHttpRequestManager mManager;

	TestErrorListener(KuringBgHttpRequestManager manager) {
		mManager = manager;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		FlowerCollector.onEvent(mManager.context, "volley_req_error");
	}
}
