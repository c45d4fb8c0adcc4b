package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

/** What a ColorRingAdapter row's views report to the screen, with the row's position and ring. */
public interface ColorRingListener {

	void onClickPlay(int position, RingResItem item);

	void onClickRingItem(int position, RingResItem item);

	void onClickLike(int position, RingResItem item);

	/** The row's option bar was opened or closed. */
	void onClickOpen(int position, RingResItem item);

	void onClickSetColorRing(int position, RingResItem item);

	/** Download the ring and set it on the phone. */
	void onClickDownload(int position, RingResItem item);

	void onClickOnlyDownload(int position, RingResItem item);

	/** Pause or resume the running download. */
	void onClickDownloadCtrl(int position, RingResItem item);

	void onClickShare(int position, RingResItem item);

	/** Opens the ring's detail and comments. */
	void onClickComment(int position, RingResItem item);

	void onClickDelete(int position, RingResItem item);
}
