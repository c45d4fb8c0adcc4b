package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * What a ColresRingAdapter row's views report: the adapter (one per tab of a topic page), the
 * row's position and ring, and the adapter's tag (the tab's Colres).
 */
public interface OnRingItemClickListener {

	void onClickPlay(ColresRingAdapter adapter, int index, RingResItem ring, Object tag);

	void onClickRingItem(ColresRingAdapter adapter, int index, RingResItem ring, Object tag);

	/** The row's option bar was opened or closed. */
	void onClickOpen(ColresRingAdapter adapter, int index, RingResItem ring, Object tag);

	void onClickSetColorRing(ColresRingAdapter adapter, int index, RingResItem ring, Object tag);

	/** Download the ring and set it on the phone. */
	void onClickDownload(ColresRingAdapter adapter, int index, RingResItem ring, Object tag);

	void onClickOnlyDownload(ColresRingAdapter adapter, int index, RingResItem ring, Object tag);

	void onClickShare(ColresRingAdapter adapter, int index, RingResItem ring, Object tag);

	/** Pause or resume the running download. */
	void onClickDownloadCtrl(ColresRingAdapter adapter, int index, RingResItem ring, Object tag);

	/** Opens the ring's detail and comments. */
	void onClickComment(ColresRingAdapter adapter, int index, RingResItem ring, Object tag);
}
