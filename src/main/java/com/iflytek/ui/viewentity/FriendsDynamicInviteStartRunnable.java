package com.iflytek.ui.viewentity;

class FriendsDynamicInviteStartRunnable
  implements Runnable
{
  final FriendsDynamicInviteListener this$1;

  FriendsDynamicInviteStartRunnable(FriendsDynamicInviteListener paramAnonymous17)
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
