/*
 * Handles an expired Tencent weibo token: closes the wait dialog, shows the expired-token message
 * naming Tencent weibo, and then marks the Tencent account as unbound.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.sharehelper.ShareAccountHelper;

class FriendsDynamicTencentExpiredRunnable
  implements Runnable
{
  final FriendsDynamicTencentListener listener;

  FriendsDynamicTencentExpiredRunnable(FriendsDynamicTencentListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.entity.dismissWaitDialog();
    listener.entity.toast(String.format(listener.entity.mContext.getString(R.string.weibo_accesstoken_expired), listener.entity.mContext.getString(R.string.tencent_weibo)));
    ShareAccountHelper.setTencentBound(listener.entity.mContext, false);
  }
}
