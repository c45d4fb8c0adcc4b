package com.iflytek.http.protocol.ttstemplate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatInfo2;

import java.util.ArrayList;

/**
 * A query of the text-to-speech templates made for a screen, through TtsTemplateLoader (which
 * keeps them per kind); the listener hears it on the UI thread. Every live one is known, so that a
 * screen that goes away (or a wait dialog that times out) can drop them all (cancelAll).
 */
public class TemplateRequest implements HttpRequestListener {

	/** The id a template query's wait dialog carries. */
	public static final int ACTION_ID = 240;

	private static final ArrayList sLive = new ArrayList();

	private final Context mContext;
	private TemplateRequestListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public TemplateRequest(Context context, TemplateRequestListener listener) {
		mContext = context;
		mListener = listener;
		synchronized (sLive) {
			sLive.add(this);
		}
	}

	/**
	 * Asks for the templates of a kind; without refresh, templates kept already answer at once.
	 */
	public void request(boolean refresh, String type) {
		if (mListener == null) {
			return;
		}
		Object kept = CacheForEverHelper.get(TtsTemplateLoader.cacheKey(type));
		if (!refresh && kept instanceof TTSTemplateResult) {
			deliver((TTSTemplateResult) kept);
			return;
		}
		mListener.onTemplateRequestStart(ACTION_ID, false);
		new TtsTemplateLoader(mContext, this).load(true, type);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId, StatInfo2 statInfo) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (result instanceof TTSTemplateResult && result.requestSuccess()) {
					deliver((TTSTemplateResult) result);
				} else if (mListener != null) {
					mListener.onTemplateRequestError(result.getReturnCode(), result.getReturnDesc());
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(final int errorCode, int requestTypeId, final String errorDesc, StatInfo2 statInfo) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onTemplateRequestError(String.valueOf(errorCode), errorDesc);
				}
			}
		});
	}

	private void deliver(TTSTemplateResult result) {
		if (mListener != null) {
			mListener.onTemplateRequestComplte(result);
			if (!result.hasMore()) {
				mListener.onTemplateNoMore();
			}
		}
	}

	/** Drops this query: its listener hears nothing more. */
	public void cancelRequest() {
		mListener = null;
		synchronized (sLive) {
			sLive.remove(this);
		}
	}

	/** Drops every live query. */
	public static void cancelAll() {
		ArrayList all;
		synchronized (sLive) {
			all = new ArrayList(sLive);
		}
		for (int i = 0; i < all.size(); i++) {
			((TemplateRequest) all.get(i)).cancelRequest();
		}
	}
}
