/*
 * Records a share success with FlowerCollector under "sharesuccess_after_setlocalring" only when
 * afterSet is true; the target is never recorded.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.sunflower.FlowerCollector;

class FriendsDynamicShareListener
  implements ShareListener
{
  final FriendsDynamicEntity entity;
  final boolean afterSet;

  FriendsDynamicShareListener(FriendsDynamicEntity entity, boolean afterSet)
  {
    this.entity = entity;
    this.afterSet = afterSet;
  }

  @Override
  public void onShareSuccess(int target)
  {
    if (afterSet)
      FlowerCollector.onEvent(entity.mActivity, "sharesuccess_after_setlocalring");
  }
}
