/*
 * Applies one download progress report to whichever view began the download. List adapters get
 * throttled updates, while the header bar and its text update on every report. The throttle
 * counter mProgressTick lives on the entity, so the comment list and the ring list share it.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ui.helper.ProgressFormatter;

class RingDetailDownloadProgressRunnable
  implements Runnable
{
  final RingDetailEntity entity;
  final int curSize;
  final int total;

  RingDetailDownloadProgressRunnable(RingDetailEntity entity, int curSize, int total)
  {
    this.entity = entity;
    this.curSize = curSize;
    this.total = total;
  }

  @Override
  public void run()
  {
    if (this.entity.mOperateRingType == RingDetailEntity.OPERATE_COMMENT_LIST)
    {
      // A download state of 2 skips both the update and the counter advance.
      if (this.entity.mCommentAdapter.downloadState != 2)
      {
        // refresh the list item only on every fifth progress callback
        if (this.entity.mProgressTick == 0)
          this.entity.mCommentAdapter.updateProgress(this.curSize, this.total);
        // The counter cycles 0,1,2,3,4,0, so the first, sixth and eleventh reports reach the
        // adapter and the others are dropped.
        this.entity.mProgressTick = ((1 + this.entity.mProgressTick) % 5);
      }
    }
    else if (this.entity.mOperateRingType == RingDetailEntity.OPERATE_RING_LIST)
    {
      if (this.entity.mRingAdapter.downloadState != 2)
      {
        if (this.entity.mProgressTick == 0)
          this.entity.mRingAdapter.updateProgress(this.curSize, this.total);
        this.entity.mProgressTick = ((1 + this.entity.mProgressTick) % 5);
      }
    }
    else if (this.entity.mOperateRingType == RingDetailEntity.OPERATE_HEADER)
    {
      this.entity.mDownProgressTv.setText(ProgressFormatter.format(this.curSize, this.total));
      // The max is reset on every report, so a change in the total is picked up.
      this.entity.mDownBar.setMax(this.total);
      this.entity.mDownBar.setProgress(this.curSize);
    }
  }
}
