/*
 * Runs when a ring download finishes: it resets the adapter status, builds the file path in the
 * download directory, then either finishes a plain download or offers to set the file as a ring.
 * With mOnlyDown set it records the download, notifies the user, hands the file to the media
 * scanner, flags new content and logs a stat. Otherwise, if the file exists, it opens
 * SetLocalRingDialog, whose listener reports the result through this runnable's entity.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.RingStat;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingMediaScanner;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.utility.LogUtil;

import java.io.File;

	class RecommendColDownloadCompletedRunnable
	  implements Runnable
	{
	  final RecommendColEntity entity;

	  RecommendColDownloadCompletedRunnable(RecommendColEntity entity)
	  {
	    this.entity = entity;
	  }

	  @Override
	  public void run()
	  {
	    // Without a current music item nothing happens, so the adapter keeps its status.
	    if (entity.mMusicItem != null)
	    {
	      entity.mRingAdapter.setStatus(0);
	      entity.mRingAdapter.notifyDataSetChanged();
	      String fileName = entity.mMusicItem.getFileName();
	      // getInstance must run before getDownloadDir, because the path is built by joining that
	      // directory and the file name.
	      CacheDirHelper.getInstance();
	      String filePath = CacheDirHelper.getDownloadDir() + fileName;
	      if (entity.mOnlyDown)
	      {
	        entity.updateDownloadTimes(entity.mCurPlayRingResItem);
	        entity.toast(R.string.download_success_tips);
	        new RingMediaScanner().scanFile(entity.mActivity, filePath);
	        if (entity.mRingAdapter != null)
	          entity.mRingAdapter.notifyDataSetChanged();
	        // Flags a new download on the shared player helper; on the home tab activity the
	        // mine-tab tip is also shown.
	        RingPlayerHelper.getInstance().downloadNew = true;
	        if ((entity.mActivity instanceof HomeTabFragmentActivity))
	          ((HomeTabFragmentActivity)entity.mActivity).setMineNewTipVisible(true);
	        entity.analyseRingEvt(entity.mCurPlayRingResItem, RingStat.OPT_DOWNLOAD_COMPLETE);
	      }
	      else if (new File(filePath).exists())
	      {
	        entity.mSetLocalRingDlg = new SetLocalRingDialog(entity.mActivity, null, 103, entity.mDownloadItem, filePath, fileName, entity.mUIHandler, entity);
	        // The listener keeps this runnable so it can reach the entity for stats and failure
	        // hints.
	        entity.mSetLocalRingDlg.setLocalRingListener = new RecommendColSetLocalRingListener(this);
	        entity.mSetLocalRingDlg.show();
	      }
	      else
	      {
	        LogUtil.log("ringdebug", "不应该到这里，这是一个BUG");
	      }
	    }
	  }
	}
