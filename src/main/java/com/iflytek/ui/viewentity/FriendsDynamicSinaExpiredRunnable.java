package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.sharehelper.ShareAccountHelper;

class FriendsDynamicSinaExpiredRunnable
  implements Runnable
{
  final FriendsDynamicSinaListener this$1;

  FriendsDynamicSinaExpiredRunnable(FriendsDynamicSinaListener paramAnonymous8)
  {
    this$1 = paramAnonymous8;
  }

  @Override
  public void run()
  {
    // Sina token expired: closes the wait dialog, names the platform in the toast, and marks Sina
    // unbound.
    this$1.this$0.dismissWaitDialog();
    String str = String.format(this$1.this$0.mContext.getString(R.string.weibo_accesstoken_expired), new Object[] { this$1.this$0.mContext.getString(R.string.sina_weibo) });
    this$1.this$0.toast(str);
    ShareAccountHelper.setSinaBound(this$1.this$0.mContext, false);
  }
}
