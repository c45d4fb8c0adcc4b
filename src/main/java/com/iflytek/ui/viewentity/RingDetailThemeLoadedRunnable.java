/*
 * Finishes a successful theme load by closing the wait dialog first and then opening the send-song
 * screen for the loaded ring item.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ui.helper.RingItem;

class RingDetailThemeLoadedRunnable
  implements Runnable
{
  final RingDetailEntity entity;
  final RingItem item;

  RingDetailThemeLoadedRunnable(RingDetailEntity entity, RingItem item)
  {
    this.entity = entity;
    this.item = item;
  }

  @Override
  public void run()
  {
    this.entity.dismissWaitDialog();
    this.entity.gotoSendSongActivity(this.item);
  }
}
