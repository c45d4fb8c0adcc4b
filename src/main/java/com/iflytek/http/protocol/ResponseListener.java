package com.iflytek.http.protocol;

import com.iflytek.stat.StatInfo2;

/** Hears the end of a request sent on the Volley path (RequestManager); called on the UI thread. */
public interface ResponseListener {

	/**
	 * result is the parsed answer, or null when no readable answer arrived. requestId is the
	 * request's requestId when it was queued. isCacheResult tells an answer taken from Volley's cache.
	 */
	void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo);
}
