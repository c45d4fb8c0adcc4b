package com.iflytek.ui.seekring;

import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.DownloadPathHelper;

import java.io.File;

/**
 * The answer's ring is downloaded: the set-up dialog offers it as ringtone, alarm, SMS sound or a
 * contact's ring (UI thread).
 */
class DownloadCompletedRunnable implements Runnable {

	private final SeekringSquareFragment mSquare;

	DownloadCompletedRunnable(SeekringSquareFragment fragment) {
		mSquare = fragment;
	}

	@Override
	public void run() {
		final SeekringSquareFragment f = mSquare;
		f.adapter.setProgress(-1, 0, 0);
		if (f.pendingAskRingItem == null || f.pendingAskRingItem.mAnswerInfo == null) {
			return;
		}
		RingResItem ring = f.pendingAskRingItem.mAnswerInfo.mRingItem;
		String name = f.downloadItem.getFileName();
		String path = new File(DownloadPathHelper.getDownloadDir(), name).getAbsolutePath();
		if (f.contactDialog != null) {
			f.contactDialog.dismiss();
		}
		f.contactDialog = new SetLocalRingDialog(f.getActivity(), f, 102, ring, path, name, null, f);
		f.contactDialog.setLocalRingListener = new SetLocalRingListener() {
			@Override
			public void onSetSuccess(int type) {
			}

			@Override
			public void onCancelSet() {
			}

			@Override
			public void onSetFailed(int type) {
				f.onSetLocalRingFailed(type);
			}
		};
		StatInfo info = new StatInfo(f.mLoc, f.mLocId, f.mLocName, f.mLocType, ring.getId(), NewStat.OBJTYPE_RING,
				f.operatePosition);
		RingResExt ext = new RingResExt();
		ext.ringname = ring.getTitle();
		ext.audiourl = ring.getAudioUrl();
		info.ext = ext;
		f.contactDialog.setStatInfo(info);
		f.contactDialog.show();
	}
}
