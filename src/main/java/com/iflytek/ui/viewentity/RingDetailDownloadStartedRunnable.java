/*
 * Switches the view that began a download into its loading state. The header swaps its business
 * layout for the download layout and shows the pause control. List adapters have their progress
 * reset to zero and their state set to 1. Only the header path writes mDownloadState, and only the
 * adapter paths check for null before use.
 */
package com.iflytek.ui.viewentity;

import android.view.View;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.LogUtil;

class RingDetailDownloadStartedRunnable
  implements Runnable
{
  final RingDetailEntity entity;

  RingDetailDownloadStartedRunnable(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    if (this.entity.mOperateRingType == RingDetailEntity.OPERATE_HEADER)
    {
      this.entity.mDownloadState = 1;
      this.entity.mDownLayout.setVisibility(View.VISIBLE);
      this.entity.mBizLayout.setVisibility(View.GONE);
      this.entity.mDownCtrl.setImageResource(R.drawable.btn_download_control_pause);
    }
    else if (this.entity.mOperateRingType == RingDetailEntity.OPERATE_COMMENT_LIST)
    {
      if (this.entity.mCommentAdapter != null)
      {
        LogUtil.log("XXXXX", "onDownloadRingring设置为DOWNLOAD_LOADING");
        // Progress is zeroed before the state changes, which clears any figures left by an earlier
        // download on that item.
        this.entity.mCommentAdapter.updateProgress(0, 0);
        this.entity.mCommentAdapter.setDownloadState(1);
      }
    }
    else if ((this.entity.mOperateRingType == RingDetailEntity.OPERATE_RING_LIST) && (this.entity.mRingAdapter != null))
    {
      this.entity.mRingAdapter.updateProgress(0, 0);
      this.entity.mRingAdapter.setDownloadState(1);
    }
  }
}
