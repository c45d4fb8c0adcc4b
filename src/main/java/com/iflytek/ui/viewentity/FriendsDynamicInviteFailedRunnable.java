package com.iflytek.ui.viewentity;

import android.widget.Toast;

class FriendsDynamicInviteFailedRunnable
  implements Runnable
{
  final FriendsDynamicInviteListener this$1;

  FriendsDynamicInviteFailedRunnable(FriendsDynamicInviteListener paramAnonymous17)
  {
    this$1 = paramAnonymous17;
  }

  @Override
  public void run()
  {
    this$1.this$0.dismissWaitDialog();
    // Invite failure closes the wait dialog, then shows a short toast.
    Toast.makeText(this$1.this$0.mContext, "微博邀请失败", 0).show();
  }
}
