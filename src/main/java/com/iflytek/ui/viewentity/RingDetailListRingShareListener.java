/*
 * On any successful share, logs one fixed event name through FlowerCollector and ignores which
 * platform was used.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.sunflower.FlowerCollector;

class RingDetailListRingShareListener
  implements ShareListener
{
  final RingDetailEntity entity;

  RingDetailListRingShareListener(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void onShareSuccess(int platform)
  {
    FlowerCollector.onEvent(this.entity.mActivity, "sharesuccess_after_setlocalring");
  }
}
