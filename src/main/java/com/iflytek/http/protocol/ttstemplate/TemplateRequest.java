package com.iflytek.http.protocol.ttstemplate;

import android.content.Context;

import java.util.ArrayList;

/**
 * A query of the text-to-speech templates made for a screen; every live one is known, so that a
 * screen that goes away (or a wait dialog that times out) can drop them all (cancelAll).
 */
public class TemplateRequest {

	private static final ArrayList sLive = new ArrayList();

	private final Context mContext;
	private TemplateRequestListener mListener;

	public TemplateRequest(Context context, TemplateRequestListener listener) {
		mContext = context;
		mListener = listener;
		synchronized (sLive) {
			sLive.add(this);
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
