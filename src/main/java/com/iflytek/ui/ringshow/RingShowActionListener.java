package com.iflytek.ui.ringshow;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;

/** Taps on a user's ring-show list (RingShowWorkAdapter): a show by its position, or the retry of a failed release. */
public interface RingShowActionListener {

	void onClickRingShow(int pos);

	void onClickRingShowRetry(RingShowItem item);
}
