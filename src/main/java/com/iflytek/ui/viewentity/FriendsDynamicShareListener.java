package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.sunflower.FlowerCollector;

class FriendsDynamicShareListener
  implements ShareListener
{
  final FriendsDynamicEntity this$0;
  final boolean val$afterSet;

  FriendsDynamicShareListener(FriendsDynamicEntity paramFriendsDynamicEntity, boolean paramBoolean)
  {
    this$0 = paramFriendsDynamicEntity;
    val$afterSet = paramBoolean;
  }

  @Override
  public void onShareSuccess(int paramInt)
  {
    // Share success is counted only after setting a local ring; the int argument is ignored.
    if (val$afterSet)
      FlowerCollector.onEvent(this$0.mActivity, "sharesuccess_after_setlocalring");
  }
}
