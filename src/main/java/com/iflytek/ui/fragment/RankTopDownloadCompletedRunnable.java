/*
 * Runs when a ring download finishes. It resets the adapter's download state and builds the file's
 * path from the cache download directory plus the item's file name. In download-only mode it
 * records the download, shows a success toast, scans the file, refreshes the list, flags the
 * player helper and logs a completion event. Otherwise, if the file exists on disk, it opens a
 * dialog for setting it as a local ring.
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

class RankTopDownloadCompletedRunnable implements Runnable
{
	final RankTopDetailFragment fragment;

	RankTopDownloadCompletedRunnable( RankTopDetailFragment fragment )
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// Without a current music item there is no file name to resolve, so nothing is done.
		if ( fragment.mMusicItem == null )
		{
			return;
		}
		fragment.mAdapter.setDownloadState(0);
		String fileName = fragment.mMusicItem.getFileName();
		CacheDirHelper.getInstance();
		String localPath = CacheDirHelper.getDownloadDir() + fileName;
		if ( fragment.mOnlyDown )
		{
			fragment.updateDownloadTimes(fragment.mCurPlayRingResItem);
			fragment.toast( R.string.download_success_tips );
			(new RingMediaScanner()).scanFile(fragment.mActivity, localPath );
			if ( fragment.mAdapter != null )
			{
				fragment.mAdapter.notifyDataSetChanged();
			}
			RingPlayerHelper.getInstance().downloadNew = true;
			fragment.analyseRingEvt( fragment.mCurPlayRingResItem,
					RingStat.OPT_DOWNLOAD_COMPLETE );
		}
		else if ( ( new File( localPath ) ).exists() )
		{
			fragment.mSetLocalRingDlg = new SetLocalRingDialog( fragment.mActivity, fragment,
					102, fragment.mDownloadItem, localPath, fileName,
					fragment.mHandler, fragment );
			// The listener is built from this runnable rather than directly from the fragment.
			fragment.mSetLocalRingDlg.setLocalRingListener = new RankTopSetLocalRingListener( this );
			fragment.mSetLocalRingDlg.show();
		}
		else
		{
			LogUtil.log( "ringlog", "不应该到这里，这是一个BUG" );
		}
	}
}
