package com.iflytek.ui.viewentity;

class FriendsDynamicEntity$17$2
  implements Runnable
{
  final FriendsDynamicEntity$17 this$1;

  FriendsDynamicEntity$17$2(FriendsDynamicEntity$17 paramAnonymous17)
  {
    this$1 = paramAnonymous17;
  }

  @Override
  public void run()
  {
    // Shows the wait dialog when the invite starts; the other three callbacks dismiss it.
    this$1.this$0.showWaitDialog(true, 30000, 321);
  }
}
