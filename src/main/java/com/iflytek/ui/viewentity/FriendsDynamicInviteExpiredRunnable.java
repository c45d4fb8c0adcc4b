/*
 * Handles an expired access token during a weibo invite: closes the wait dialog, marks the
 * platform named by the listener's type as unbound, and shows the expired-token message with that
 * platform's name.
 */
package com.iflytek.ui.viewentity;

import android.widget.Toast;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.sharehelper.ShareAccountHelper;

class FriendsDynamicInviteExpiredRunnable
  implements Runnable
{
  final FriendsDynamicInviteListener listener;

  FriendsDynamicInviteExpiredRunnable(FriendsDynamicInviteListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.entity.dismissWaitDialog();
    // After trimming, type "2" picks Tencent weibo and "3" picks Sina weibo. For null or any other
    // value, the name stays empty and no account is unbound, yet the toast still appears with the
    // empty name.
    String platformName = "";
    if ((listener.type != null) && ("2".equals(listener.type.trim())))
    {
      platformName = listener.entity.mContext.getString(R.string.tencent_weibo);
      ShareAccountHelper.setTencentBound(listener.entity.mContext, false);
    }
    else if ((listener.type != null) && ("3".equals(listener.type.trim())))
    {
      platformName = listener.entity.mContext.getString(R.string.sina_weibo);
      ShareAccountHelper.setSinaBound(listener.entity.mContext, false);
    }
    // A long toast, where the invite's other toasts are short.
    Toast.makeText(listener.entity.mContext, String.format(listener.entity.mContext.getString(R.string.weibo_accesstoken_expired), platformName), Toast.LENGTH_LONG).show();
  }
}
