package com.iflytek.http.protocol.querykuringres;

import com.iflytek.http.protocol.BaseRequest;

/**
 * An album or video resource of the detail video page: its name, video and rings (answer:
 * QueryKuRingResResult). A message may name its own address for it.
 */
public class QueryKuRingResRequest extends BaseRequest {

	private final String mUrl;

	public QueryKuRingResRequest(String resId, String resType, String url) {
		super(250, "q_kuring_res");
		mUrl = url;
		mParams.addStringParam("resid", resId);
		mParams.addStringParam("restype", resType);
	}

	@Override
	public String getRequestUrl() {
		return mUrl != null && mUrl.length() > 0 ? mUrl : super.getRequestUrl();
	}
}
