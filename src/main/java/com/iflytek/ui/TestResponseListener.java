/*
 * Logs the milliseconds from mStartTime to the Volley answer and counts an end event; the response
 * text is ignored.
 */
package com.iflytek.ui;

import com.android.volley.Response;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utility.LogUtil;

/** Records how long the Volley half of the timing test took. */
class TestResponseListener implements Response.Listener<String> {

	private final KuringBgHttpRequestManager mManager;
	private final long mStartTime;

	TestResponseListener(KuringBgHttpRequestManager manager, long startTime) {
		mManager = manager;
		mStartTime = startTime;
	}

	@Override
	public void onResponse(String response) {
		// For example, a start at 5000 and an answer at 5320 log "volley: 320 ms".
		LogUtil.log("dev_tag_b", "volley: " + (System.currentTimeMillis() - mStartTime) + " ms");
		FlowerCollector.onEvent(mManager.context, "volley_req_end");
	}
}
