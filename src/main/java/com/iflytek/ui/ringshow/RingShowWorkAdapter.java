/*
 * Passes the two taps of a ring show list row to the listener given at construction: a show tap
 * passes only the row position, and a retry tap passes the item itself.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;

import java.util.ArrayList;

/** A user's ring shows, as RingShowListAdapter shows them; taps go to a RingShowActionListener. */
public class RingShowWorkAdapter extends RingShowListAdapter {

	private final RingShowActionListener mActionListener;

	public RingShowWorkAdapter(Context context, ArrayList list, RingShowActionListener listener) {
		super(context, null, list, null);
		mActionListener = listener;
	}

	@Override
	protected void onClickShow(RingShowItem item, int position) {
		// Without a listener, both kinds of tap are dropped.
		if (mActionListener != null) {
			mActionListener.onClickRingShow(position);
		}
	}

	@Override
	protected void onClickRetry(RingShowItem item) {
		if (mActionListener != null) {
			mActionListener.onClickRingShowRetry(item);
		}
	}
}
