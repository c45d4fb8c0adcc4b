/*
 * One class serves two screens: each constructor sets exactly one of mSquare and mAboutme, and run
 * branches on which is set. Each branch clears the row's progress. If the ask being set still has
 * an answer, it then opens the set-up dialog for the downloaded file and stores that dialog back
 * on the fragment, so the next completion can dismiss it. A failed set is routed to the same
 * fragment's onSetLocalRingFailed.
 */
package com.iflytek.ui.seekring;

import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.DownloadPathHelper;

import java.io.File;

/**
 * The answer's ring is downloaded: the set-up dialog offers it as ringtone, alarm, SMS sound or a
 * contact's ring (UI thread).
 */
class DownloadCompletedRunnable implements Runnable {

	private final SeekringSquareFragment mSquare;
	private final SeekringAboutmeFragment mAboutme;

	DownloadCompletedRunnable(SeekringSquareFragment fragment) {
		mSquare = fragment;
		mAboutme = null;
	}

	DownloadCompletedRunnable(SeekringAboutmeFragment fragment) {
		mSquare = null;
		mAboutme = fragment;
	}

	@Override
	public void run() {
		if (mSquare != null) {
			// The progress is cleared first, so it goes away even when the pending ask has lost
			// its answer and no dialog opens.
			mSquare.adapter.setProgress(-1, 0, 0);
			if (mSquare.pendingAskRingItem != null && mSquare.pendingAskRingItem.mAnswerInfo != null) {
				// The ring comes from the pending ask's answer, but the file name comes from
				// downloadItem, so both must describe the same download. operatePosition only
				// feeds the statistics record.
				mSquare.contactDialog = show(mSquare, mSquare.contactDialog,
						mSquare.pendingAskRingItem.mAnswerInfo.mRingItem, mSquare.downloadItem.getFileName(),
						mSquare.operatePosition, mSquare);
			}
		} else {
			mAboutme.adapter.setProgress(-1, 0, 0);
			if (mAboutme.answerAsk != null && mAboutme.answerAsk.mAnswerInfo != null) {
				mAboutme.contactDialog = show(mAboutme, mAboutme.contactDialog,
						mAboutme.answerAsk.mAnswerInfo.mRingItem, mAboutme.downloadItem.getFileName(),
						mAboutme.selectedPosition, mAboutme);
			}
		}
	}

	/** Opens the set-up dialog for the downloaded file (the previous one closes). */
	private SetLocalRingDialog show(BaseBLIVFragment f, SetLocalRingDialog previous, RingResItem ring,
			String name, int position, final RingManagerCallback callback) {
		// The full path is rebuilt from the download directory and the bare file name. The dialog
		// receives both forms.
		String path = new File(DownloadPathHelper.getDownloadDir(), name).getAbsolutePath();
		if (previous != null) {
			// Only one set-up dialog per fragment stays open: the one from an earlier download is
			// closed before the new one is shown.
			previous.dismiss();
		}
		// The fragment serves as both the dialog's host and its RingManagerCallback.
		SetLocalRingDialog dialog = new SetLocalRingDialog(f.getActivity(), f, 102, ring, path, name, null, callback);
		dialog.setLocalRingListener = new SetLocalRingListener() {
			@Override
			public void onSetSuccess(int type) {
			}

			@Override
			public void onCancelSet() {
			}

			@Override
			public void onSetFailed(int type) {
				if (mSquare != null) {
					mSquare.onSetLocalRingFailed(type);
				} else {
					mAboutme.onSetLocalRingFailed(type);
				}
			}
		};
		StatInfo info = new StatInfo(f.mLoc, f.mLocId, f.mLocName, f.mLocType, ring.getId(), NewStat.OBJTYPE_RING,
				position);
		RingResExt ext = new RingResExt();
		ext.ringname = ring.getTitle();
		ext.audiourl = ring.getAudioUrl();
		info.ext = ext;
		dialog.setStatInfo(info);
		dialog.show();
		return dialog;
	}
}
