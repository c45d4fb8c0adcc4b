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
	final ColumnDetailFragment this$0;

	ColumnDownloadCompletedRunnable(ColumnDetailFragment fragment)
	{
		this.this$0 = fragment;
	}

	@Override
	public void run()
	{
		// Does nothing if the music item was cleared before this ran.
		if (this.this$0.mMusicItem != null)
		{
			this.this$0.mAdapter.setDownloadState(0);
			String fileName = this.this$0.mMusicItem.getFileName();
			CacheDirHelper cacheDirHelper = CacheDirHelper.getInstance();
			// The path is the download dir plus the file name. Both the dialog and the media scan
			// use it.
			String filePath = cacheDirHelper.getDownloadDir() + fileName;
			// mOnlyDown picks between finishing a plain download and opening the set-ring dialog.
			if (!this.this$0.mOnlyDown)
			{
				if (new File(filePath).exists())
				{
					this.this$0.mSetLocalRingDlg = new SetLocalRingDialog(
							this.this$0.mActivity, this.this$0, 102, this.this$0.mDownloadItem, filePath, fileName,
							this.this$0.mHandler, this.this$0);
					// The listener is attached before showDialog so that dialog results reach the
					// stat events.
					this.this$0.mSetLocalRingDlg.setLocalRingListener = new ColumnSetLocalRingListener(this);
					this.this$0.mSetLocalRingDlg.show();
				}
				else
				{
					LogUtil.log("jdoe", "不应该到这里，这是一个BUG");
				}
			}
			else
			{
				// The download count and stats use mCurPlayRingResItem, not mMusicItem.
				this.this$0.updateDownloadTimes(this.this$0.mCurPlayRingResItem);
				this.this$0.toast(R.string.download_success_tips);
				RingMediaScanner scanner = new RingMediaScanner();
				scanner.scanFile(this.this$0.mActivity, filePath);
				if (this.this$0.mAdapter != null)
					this.this$0.mAdapter.notifyDataSetChanged();
				RingPlayerHelper.getInstance().downloadNew = true;
				this.this$0.analyseRingEvt(this.this$0.mCurPlayRingResItem,
						RingStat.OPT_DOWNLOAD_COMPLETE);
			}
		}
	}
}
