package com.iflytek.http.protocol.ttstemplate;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.stat.StatInfo2;

/**
 * Fetches the text-to-speech templates of a kind and keeps the answer in the cache per kind;
 * listener (may be null) hears the outcome. Without refresh, templates kept already are not fetched
 * again.
 */
public class TtsTemplateLoader implements HttpRequestListener {

	private final Context mContext;
	private final HttpRequestListener mListener;
	private String mType;

	public TtsTemplateLoader(Context context, HttpRequestListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void load(boolean refresh, String type) {
		mType = type;
		if (!refresh && CacheForEverHelper.get(cacheKey(type)) != null) {
			return;
		}
		ProtocolSender.send(new QueryTtsTemplateRequest(type), this, "tts_template", mContext);
	}

	static String cacheKey(String type) {
		return String.format("key_tts_template_%s", type);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
		if (result.requestSuccess()) {
			CacheForEverHelper.put(cacheKey(mType), result, -1);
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
