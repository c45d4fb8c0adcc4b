/*
 * Handles the OkHttp timing request's outcome. A failure only counts an error event. A response
 * closes its body, logs the milliseconds since mStartTime and counts an end event.
 */
package com.iflytek.ui;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utility.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/** The OkHttp half of the timing test: records how long the fetch took. */
class TestCallback implements Callback {

	private final KuringBgHttpRequestManager mManager;
	private final long mStartTime;

	TestCallback(KuringBgHttpRequestManager manager, long startTime) {
		mManager = manager;
		mStartTime = startTime;
	}

	@Override
	public void onFailure(Request request, IOException e) {
		FlowerCollector.onEvent(mManager.context, "ok_req_error");
	}

	@Override
	public void onResponse(Response response) throws IOException {
		// The body is closed without being read, since only the timing is wanted.
		response.body().close();
		// For example, a start at 1000 and an answer at 1250 log "okhttp: 250 ms".
		LogUtil.log("dev_tag_b", "okhttp: " + (System.currentTimeMillis() - mStartTime) + " ms");
		FlowerCollector.onEvent(mManager.context, "ok_req_end");
	}
}
