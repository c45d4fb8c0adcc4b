/*
 * Sends QueryFreeSendSkinRequest through ProtocolSender with this object as its listener, stores a
 * successful answer under CACHE_KEY, passing -1 to the cache, and then passes each outcome on to
 * mListener.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.stat.StatInfo2;

/**
 * Fetches the free-send page's themes and keeps the answer in the cache; listener (may be null)
 * hears the outcome. Without refresh, themes kept already are not fetched again.
 */
public class FreeSendSkinLoader implements HttpRequestListener {

	static final String CACHE_KEY = "key_freesend_skins";

	private final Context mContext;
	private final HttpRequestListener mListener;

	public FreeSendSkinLoader(Context context, HttpRequestListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void load(boolean refresh) {
		// A non-null entry under CACHE_KEY ends the call without any request, so neither listener
		// method runs; a caller waiting for a callback must pass refresh true.
		if (!refresh && CacheForEverHelper.get(CACHE_KEY) != null) {
			return;
		}
		ProtocolSender.send(new QueryFreeSendSkinRequest(), this, "freesend_skin", mContext);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
		// Only a successful result is stored, so a failed answer never replaces themes kept
		// before; the listener still hears it.
		if (result.requestSuccess()) {
			CacheForEverHelper.put(CACHE_KEY, result, -1);
		}
		if (mListener != null) {
			mListener.onHttpRequestCompleted(result, requestTypeId, statInfo);
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
		if (mListener != null) {
			mListener.onHttpRequestError(errorCode, requestTypeId, errorDesc, statInfo);
		}
	}
}
