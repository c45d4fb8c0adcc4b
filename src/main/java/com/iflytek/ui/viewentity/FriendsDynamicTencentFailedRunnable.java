/*
 * On a Tencent friend-fetch failure, closes the wait dialog and shows the no-friends message,
 * formatted with the Tencent title string.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

class FriendsDynamicTencentFailedRunnable
  implements Runnable
{
  final FriendsDynamicTencentListener listener;

  FriendsDynamicTencentFailedRunnable(FriendsDynamicTencentListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.entity.dismissWaitDialog();
    listener.entity.toast(String.format(listener.entity.mContext.getString(R.string.no_weibo_fds), listener.entity.mContext.getString(R.string.dym_title_tencent)));
  }
}
