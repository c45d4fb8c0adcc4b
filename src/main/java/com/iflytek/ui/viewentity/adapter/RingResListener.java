package com.iflytek.ui.viewentity.adapter;

import android.widget.BaseAdapter;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * What the rows of a user's ring list (RingResAdapter, or a ColorRingAdapter) ask of the screen:
 * play, share, like, delete and download-and-set (onClickDownload) a ring. As a ColorRingListener,
 * a colour-ring row's delete asks onAskDelete and its share onClickShare; the other actions do
 * nothing unless the screen overrides them.
 */
public abstract class RingResListener implements ColorRingListener {

	/** tag: whatever the screen wants to keep with the listener (may be null). */
	public final Object mTag;

	public RingResListener(Object tag) {
		mTag = tag;
	}

	@Override
	public abstract void onClickPlay(int position, RingResItem item);

	public void onClickShare(RingResItem item) {
	}

	/** adapter: the list showing the ring, to redraw after its like changed. */
	public void onClickLike(RingResItem item, BaseAdapter adapter) {
	}

	/** The user asked to delete the row at position. */
	public abstract void onAskDelete(int position, RingResItem item);

	@Override
	public void onClickRingItem(int position, RingResItem item) {
	}

	@Override
	public void onClickLike(int position, RingResItem item) {
	}

	@Override
	public void onClickOpen(int position, RingResItem item) {
	}

	@Override
	public void onClickSetColorRing(int position, RingResItem item) {
	}

	@Override
	public void onClickDownload(int position, RingResItem item) {
	}

	@Override
	public void onClickOnlyDownload(int position, RingResItem item) {
	}

	@Override
	public void onClickDownloadCtrl(int position, RingResItem item) {
	}

	@Override
	public void onClickShare(int position, RingResItem item) {
		onClickShare(item);
	}

	@Override
	public void onClickComment(int position, RingResItem item) {
	}

	@Override
	public void onClickDelete(int position, RingResItem item) {
		onAskDelete(position, item);
	}
}
