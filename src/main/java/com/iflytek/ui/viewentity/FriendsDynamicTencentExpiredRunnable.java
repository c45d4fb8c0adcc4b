package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.sharehelper.ShareAccountHelper;

class FriendsDynamicTencentExpiredRunnable
  implements Runnable
{
  final FriendsDynamicTencentListener this$1;

  FriendsDynamicTencentExpiredRunnable(FriendsDynamicTencentListener paramAnonymous7)
  {
    this$1 = paramAnonymous7;
  }

  @Override
  public void run()
  {
    // Tencent token expired: closes the wait dialog, names the platform in the toast, and marks
    // Tencent unbound.
    this$1.this$0.dismissWaitDialog();
    String str = String.format(this$1.this$0.mContext.getString(R.string.weibo_accesstoken_expired), new Object[] { this$1.this$0.mContext.getString(R.string.tencent_weibo) });
    this$1.this$0.toast(str);
    ShareAccountHelper.setTencentBound(this$1.this$0.mContext, false);
  }
}
