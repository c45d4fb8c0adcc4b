/*
 * Maps each button of a square row to a fragment action by finding the row's ask in
 * askRingResult.mAskRingItems. Play, set-ring, colour-ring and share act on the ring of the ask's
 * answer and do nothing when that answer or ring is missing. Tapping the ask itself opens its
 * detail regardless.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ui.fragment.adapter.OnAskRingItemListener;
import com.iflytek.utility.NetworkChecker;

/** Carries out what a row of the square was tapped for. */
class AskRingItemHandler implements OnAskRingItemListener {

	private final SeekringSquareFragment mFragment;

	AskRingItemHandler(SeekringSquareFragment fragment) {
		mFragment = fragment;
	}

	/**
	 * The cast assumes every element of mAskRingItems is an AskRingItem; any other type throws
	 * ClassCastException.
	 */
	private AskRingItem ask(int position) {
		return (AskRingItem) mFragment.askRingResult.mAskRingItems.get(position);
	}

	/** The ring of the ask's shown answer, or null. */
	private RingResItem ring(int position) {
		AskRingItem item = ask(position);
		return item.mAnswerInfo != null ? item.mAnswerInfo.mRingItem : null;
	}

	@Override
	public void onClickAsk(int position) {
		mFragment.gotoSeekRingDetail(ask(position));
	}

	@Override
	public void onClickPlay(int position) {
		RingResItem ring = ring(position);
		if (ring == null) {
			return;
		}
		// playOrStop returns the new state. With 1 (started), the adapter records the player's
		// item, the row is highlighted and the notification shows the ring. With 0 (stopped), the
		// highlight is cleared with index -1. Any other value changes neither, but the rows still
		// redraw.
		int state = mFragment.playOrStop(ring, position);
		if (state == 1) {
			mFragment.adapter.curPlayItem = mFragment.getPlayer().currentItem;
			mFragment.adapter.setPlayIndex(position);
			PlayNotificationItem noti = new PlayNotificationItem("seekring square", ring.getId(), ring.getTitle(),
					ring.mSinger, ring);
			mFragment.mCurNotificationRingItem = noti;
			PlayNotificationManager.getInstance(mFragment.getActivity()).update(noti);
		} else if (state == 0) {
			mFragment.adapter.curPlayItem = null;
			mFragment.adapter.setPlayIndex(-1);
		}
		mFragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickSetRing(int position) {
		// Any running download is cancelled before pendingAskRingItem and operatePosition are
		// replaced, because the download callbacks read those fields to place progress and open
		// the set-up dialog.
		if (ring(position) == null || !NetworkChecker.checkNetwork(mFragment.getActivity())) {
			return;
		}
		mFragment.cancelDownload();
		mFragment.pendingAskRingItem = ask(position);
		mFragment.operatePosition = position;
		mFragment.startDownload();
	}

	@Override
	public void onClickColorRing(int position) {
		RingResItem ring = ring(position);
		if (ring != null) {
			mFragment.setAsColorRing(ring, position);
		}
	}

	@Override
	public void onClickShare(int position) {
		RingResItem ring = ring(position);
		if (ring != null) {
			mFragment.showShareDialog(ask(position), ring, position);
		}
	}
}
