/*
 * Handles an expired Sina weibo token: closes the wait dialog, shows the expired-token message
 * naming Sina weibo, and marks the Sina account as unbound.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.sharehelper.ShareAccountHelper;

class FriendsDynamicSinaExpiredRunnable
  implements Runnable
{
  final FriendsDynamicSinaListener listener;

  FriendsDynamicSinaExpiredRunnable(FriendsDynamicSinaListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.entity.dismissWaitDialog();
    listener.entity.toast(String.format(listener.entity.mContext.getString(R.string.weibo_accesstoken_expired), listener.entity.mContext.getString(R.string.sina_weibo)));
    ShareAccountHelper.setSinaBound(listener.entity.mContext, false);
  }
}
