package com.iflytek.control.network;

import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordRequest;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.stat.StatInfo2;

/**
 * Asks the server for the words matching what the user types (the search box's drop-down). A new
 * request drops the one still running, so only the answer for the latest text arrives.
 */
public class AssociateRequestHelper {

	/** The requestId (and queue tag) of suggestion requests. */
	public static final int REQUEST_ID = 102;

	public void request(final String keyword, final NetworkListener listener) {
		cancelAll();
		QuerySearchMatchWordRequest request = new QuerySearchMatchWordRequest(keyword);
		request.requestId = REQUEST_ID;
		RequestManager.addRequest(RequestFactory.createRequest(request, new ResponseListener() {
			@Override
			public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
				if (listener == null) {
					return;
				}
				if (result instanceof QuerySearchMatchWordResult && result.requestSuccess()) {
					QuerySearchMatchWordResult r = (QuerySearchMatchWordResult) result;
					if (r.mKeyWord == null) {
						r.mKeyWord = keyword;
					}
					listener.onNetWorkComplte(r);
				} else {
					listener.onNetWorkError(result != null ? result.getReturnCode() : "-1",
							result != null ? result.getReturnDesc() : null);
				}
			}
		}));
	}

	/** Drops every suggestion request still queued. */
	public static void cancelAll() {
		RequestManager.cancelRequest(Integer.valueOf(REQUEST_ID));
	}
}
