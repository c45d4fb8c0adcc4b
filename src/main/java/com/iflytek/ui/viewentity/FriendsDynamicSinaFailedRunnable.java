/*
 * On a Sina listener failure, closes the wait dialog and shows the no-friends message, formatted
 * with the Sina title string.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

class FriendsDynamicSinaFailedRunnable
  implements Runnable
{
  final FriendsDynamicSinaListener listener;

  FriendsDynamicSinaFailedRunnable(FriendsDynamicSinaListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.entity.dismissWaitDialog();
    listener.entity.toast(String.format(listener.entity.mContext.getString(R.string.no_weibo_fds), listener.entity.mContext.getString(R.string.dym_title_sina)));
  }
}
