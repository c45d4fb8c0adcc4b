package com.iflytek.control.network;

import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;

/** Hears the answer to a suggestion request of AssociateRequestHelper, on the UI thread. */
public interface NetworkListener {

	void onNetWorkComplte(QuerySearchMatchWordResult result);

	/** errorCode is the server's return code, or "-1" when no answer came. */
	void onNetWorkError(String errorCode, String err);
}
