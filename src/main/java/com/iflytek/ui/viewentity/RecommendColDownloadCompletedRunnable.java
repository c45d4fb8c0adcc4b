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
	  final RecommendColEntity this$0;

	  RecommendColDownloadCompletedRunnable(RecommendColEntity entity)
	  {
	    this.this$0 = entity;
	  }

	  /**
	   * Does nothing when mMusicItem is null. Otherwise it clears the adapter status and then
	   * either finishes a plain download or offers to set the file as a ring.
	   */
	  @Override
	  public void run()
	  {
	    if (this.this$0.mMusicItem != null)
	    {
	      this.this$0.mRingAdapter.setStatus(0);
	      this.this$0.mRingAdapter.notifyDataSetChanged();
	      String fileName = this.this$0.mMusicItem.getFileName();
	      // getInstance must run before getDownloadDir, because the path is built by joining that
	      // directory and the file name.
	      CacheDirHelper.getInstance();
	      String filePath = CacheDirHelper.getDownloadDir() + fileName;
	      if (this.this$0.mOnlyDown)
	      {
	        this.this$0.updateDownloadTimes(this.this$0.mCurPlayRingResItem);
	        this.this$0.toast(R.string.download_success_tips);
	        // The finished file is scanned so media queries can see it.
	        new RingMediaScanner().scanFile(this.this$0.mActivity, filePath);
	        if (this.this$0.mRingAdapter != null)
	          this.this$0.mRingAdapter.notifyDataSetChanged();
	        RingPlayerHelper.getInstance().downloadNew = true;
	        if ((this.this$0.mActivity instanceof HomeTabFragmentActivity))
	          ((HomeTabFragmentActivity)this.this$0.mActivity).setMineNewTipVisible(true);
	        this.this$0.analyseRingEvt(this.this$0.mCurPlayRingResItem, RingStat.OPT_DOWNLOAD_COMPLETE);
	      }
	      else if (new File(filePath).exists())
	      {
	        // The dialog is offered only when the downloaded file is actually on disk.
	        this.this$0.mSetLocalRingDlg = new SetLocalRingDialog(this.this$0.mActivity, null, 103, this.this$0.mDownloadItem, filePath, fileName, this.this$0.mUIHandler, this.this$0);
	        // The listener is attached before showDialog so that every result gets reported.
	        this.this$0.mSetLocalRingDlg.setLocalRingListener = new RecommendColSetLocalRingListener(this);
	        this.this$0.mSetLocalRingDlg.show();
	      }
	      else
	      {
	        LogUtil.log("ringdebug", "不应该到这里，这是一个BUG");
	      }
	    }
	  }
	}
