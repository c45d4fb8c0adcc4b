/*
 * Maps each button of a row of the user's asks to a fragment action by indexing
 * aboutMeResult.myAsks with the row position. Play, set-ring and share need the answer's ring and
 * do nothing without it. Accept and remove first record the row in selectedPosition and
 * selectedAsk; the confirm dialog and its request callback read those later.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ui.fragment.adapter.AdapterItemListener;
import com.iflytek.utility.NetworkChecker;

/** Carries out what a button of a row of "my asks" was tapped for. */
class ItemActionListener implements AdapterItemListener {

	private final SeekringAboutmeFragment mFragment;

	ItemActionListener(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	private MyAsk ask(int position) {
		return mFragment.aboutMeResult.myAsks.get(position);
	}

	private RingResItem ring(int position) {
		MyAsk ask = ask(position);
		return ask.mAnswerInfo != null ? ask.mAnswerInfo.mRingItem : null;
	}

	@Override
	public void onClickPlay(int position) {
		RingResItem ring = ring(position);
		if (ring == null) {
			return;
		}
		// State 1 (started) records the player's item, highlights the row and updates the play
		// notification tagged "seekring aboutme". State 0 clears the highlight with -1. Rows
		// redraw in either case.
		int state = mFragment.playOrStop(ring, position);
		if (state == 1) {
			mFragment.adapter.currentPlayItem = mFragment.getPlayer().currentItem;
			mFragment.adapter.setPlayIndex(position);
			PlayNotificationItem noti = new PlayNotificationItem("seekring aboutme", ring.getId(), ring.getTitle(),
					ring.mSinger, ring);
			mFragment.mCurNotificationRingItem = noti;
			PlayNotificationManager.getInstance(mFragment.getActivity()).update(noti);
		} else if (state == 0) {
			mFragment.adapter.currentPlayItem = null;
			mFragment.adapter.setPlayIndex(-1);
		}
		mFragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickSetRing(int position) {
		if (ring(position) == null || !NetworkChecker.checkNetwork(mFragment.getActivity())) {
			return;
		}
		// Any running download is cancelled before selectedPosition and answerAsk change, because
		// the progress and completion callbacks read those fields.
		mFragment.cancelDownload();
		mFragment.selectedPosition = position;
		mFragment.answerAsk = ask(position);
		mFragment.startDownloadAnswerRing();
	}

	@Override
	public void onClickShare(int position) {
		RingResItem ring = ring(position);
		if (ring != null) {
			mFragment.showShareDialog(ask(position), ring, position);
		}
	}

	@Override
	public void onClickAccept(int position) {
		// selectedAsk is set before confirm so that OK acts on this row. dialogListener must be a
		// DialogCallback or the cast throws. Code 0 asks to accept; the remove button below uses
		// 1.
		mFragment.selectedPosition = position;
		mFragment.selectedAsk = ask(position);
		((DialogCallback) mFragment.dialogListener).confirm(0);
	}

	@Override
	public void onClickRemove(int position) {
		mFragment.selectedPosition = position;
		mFragment.selectedAsk = ask(position);
		((DialogCallback) mFragment.dialogListener).confirm(1);
	}
}
