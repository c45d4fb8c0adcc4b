/*
 * Runs when a ring download finishes. It resets the ring adapter to state 0, then either completes
 * a download-only request or offers the saved file as a local ring. In download-only mode it bumps
 * the download count and toasts. It then has the media scanner pick up the file, refreshes the
 * list, flags a new download for RingPlayerHelper and records stat code 111. Otherwise, if the
 * file exists and a downloading item is set, it opens a SetLocalRingDialog with stat info built
 * from the fragment's location fields and sends set failures to hintSetLocalRingFaild.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.RingMediaScanner;
import com.iflytek.ui.helper.RingPlayerHelper;

import java.io.File;

class SetLocalRingRunnable implements Runnable {

	SetLocalRingRunnable(KuRingDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	final KuRingDetailFragment fragment;

	public void run() {
		if (fragment.mRingAdapter != null) {
			fragment.mRingAdapter.setState(0);
		}

		if (fragment.mMusicItem != null) {
			String fileName = fragment.mMusicItem.getFileName();

			DownloadPathHelper.getInstance();
			// The path is the download directory joined directly to the file name, so the
			// directory string must already end with a separator.
			String savePath = DownloadPathHelper.getDownloadDir() + fileName;

			if (fragment.mOnlyDown) {
				fragment.updateDownloadTimes(fragment.mDownloadingItem);

				fragment.toast(R.string.download_success_tips);
				new RingMediaScanner()
						.scanFile(fragment.mActivity,
								savePath);
				if (fragment.mRingAdapter != null) {
					fragment.mRingAdapter.notifyDataSetChanged();
				}
				
				RingPlayerHelper.getInstance().downloadNew = true;
				fragment.analyseRingOptStat(
						fragment.mCurPlayRingResItem, 
						"111", fragment.mCurPlayIndex);
			} else {
				// The downloaded file is offered to be set as a local ring
				if (new File(savePath).exists()
						&& fragment.mDownloadingItem != null) {
					fragment.mSetLocalRingDlg = new SetLocalRingDialog(fragment.mActivity,
							fragment,
							102,
							fragment.mDownloadingItem,
							savePath,
							fileName,
							fragment.mHandler, fragment);
					
					fragment.mSetLocalRingDlg.setLocalRingListener
					= new SetLocalRingListener() {
						
						public void onSetFailed(int reason) {
							fragment
								.hintSetLocalRingFaild(reason);
						}
						
						public void onSetSuccess(int reason) {
							
						}
						
						public void onCancelSet() {
							
						}
					};

					// This branch reads mRingAdapter.position, so it assumes the adapter is set
					// even though the reset above checks for null.
					StatInfo statInfo = new StatInfo(
							fragment.mLoc, fragment.mLocId, fragment.mLocName,
							fragment.mLocType, fragment.mDownloadingItem.getId(),
							NewStat.OBJTYPE_RING, fragment.mRingAdapter.position);
					
					RingResExt ringExt = new RingResExt();
					ringExt.ringname = fragment.mDownloadingItem.getTitle();
					ringExt.audiourl = fragment.mDownloadingItem.getAudioUrl();
					statInfo.ext = ringExt;
					
					fragment.mSetLocalRingDlg.setStatInfo(statInfo);
					fragment.mSetLocalRingDlg.show();
				}
			}

		}
	}
}
