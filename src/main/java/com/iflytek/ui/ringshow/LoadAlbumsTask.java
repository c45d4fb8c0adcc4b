package com.iflytek.ui.ringshow;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;

/** Taps on my ring-show list (RingShowListAdapter): a show, or the retry of a failed release. */
public interface LoadAlbumsTask {

	void onClickRingShow(RingShowItem item, int position);

	void onClickRingShowRetry(RingShowItem item);
}
