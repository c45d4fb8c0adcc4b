/*
 * Closes the invite's wait dialog and shows a short toast with fixed text saying the weibo invite
 * failed.
 */
package com.iflytek.ui.viewentity;

import android.widget.Toast;

class FriendsDynamicInviteFailedRunnable
  implements Runnable
{
  final FriendsDynamicInviteListener listener;

  FriendsDynamicInviteFailedRunnable(FriendsDynamicInviteListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.entity.dismissWaitDialog();
    Toast.makeText(listener.entity.mContext, "微博邀请失败", Toast.LENGTH_SHORT).show();
  }
}
