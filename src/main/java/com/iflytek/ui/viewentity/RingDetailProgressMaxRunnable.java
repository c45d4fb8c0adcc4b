/*
 * Refreshes the header's progress text from the music item's own downloaded size and file length.
 * It does nothing when there is no item or when the download began from a list.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ui.helper.ProgressFormatter;

class RingDetailProgressMaxRunnable
  implements Runnable
{
  final RingDetailEntity entity;

  RingDetailProgressMaxRunnable(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    if ((this.entity.mMusicItem != null) && (this.entity.mOperateRingType == RingDetailEntity.OPERATE_HEADER))
    {
      this.entity.mDownProgressTv.setText(ProgressFormatter.format(this.entity.mMusicItem.getCurrentDownloadingSize(), this.entity.mMusicItem.getFileLength()));
    }
  }
}
