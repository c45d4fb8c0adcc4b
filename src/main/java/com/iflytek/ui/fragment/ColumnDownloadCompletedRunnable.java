/*
 * Runs when the fragment's current music item finishes downloading and resets the adapter's
 * download state. Outside download-only mode, if the file exists, it opens a dialog for setting
 * the file as a local ring, with a listener that reports the outcome. In download-only mode it
 * updates the download count, shows a success toast, scans the file into the media library,
 * refreshes the list and records a download-complete statistics event.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.RingStat;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingMediaScanner;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.utility.LogUtil;

import java.io.File;

/**
 * 下载完成了
 */
class ColumnDownloadCompletedRunnable implements Runnable
{
	final ColumnDetailFragment fragment;

	ColumnDownloadCompletedRunnable(ColumnDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		if (fragment.mMusicItem != null)
		{
			fragment.mAdapter.setDownloadState(0);
			String fileName = fragment.mMusicItem.getFileName();
			CacheDirHelper.getInstance();
			// The path is the download directory joined directly with the item's file name, with
			// nothing added between them.
			String filePath = CacheDirHelper.getDownloadDir() + fileName;
			if (!fragment.mOnlyDown)
			{
				if (new File(filePath).exists())
				{
					fragment.mSetLocalRingDlg = new SetLocalRingDialog(
							fragment.mActivity, fragment, 102, fragment.mDownloadItem, filePath, fileName,
							fragment.mHandler, fragment);
					fragment.mSetLocalRingDlg.setLocalRingListener = new ColumnSetLocalRingListener(this);
					fragment.mSetLocalRingDlg.show();
				}
				else
				{
					// A missing file only logs a message; no dialog is shown.
					LogUtil.log("jdoe", "不应该到这里，这是一个BUG");
				}
			}
			else
			{
				fragment.updateDownloadTimes(fragment.mCurPlayRingResItem);
				fragment.toast(R.string.download_success_tips);
				new RingMediaScanner().scanFile(fragment.mActivity, filePath);
				if (fragment.mAdapter != null)
					fragment.mAdapter.notifyDataSetChanged();
				RingPlayerHelper.getInstance().downloadNew = true;
				fragment.analyseRingEvt(fragment.mCurPlayRingResItem,
						RingStat.OPT_DOWNLOAD_COMPLETE);
			}
		}
	}
}
