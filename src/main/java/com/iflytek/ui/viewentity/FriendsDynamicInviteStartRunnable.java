/*
 * Opens the entity's wait dialog when an invite starts, passing true, DEFAULT_TIMEOUT and 321; the
 * other invite runnables close it.
 */
package com.iflytek.ui.viewentity;

class FriendsDynamicInviteStartRunnable
  implements Runnable
{
  final FriendsDynamicInviteListener listener;

  FriendsDynamicInviteStartRunnable(FriendsDynamicInviteListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.entity.showWaitDialog(true, FriendsDynamicEntity.DEFAULT_TIMEOUT, 321);
  }
}
