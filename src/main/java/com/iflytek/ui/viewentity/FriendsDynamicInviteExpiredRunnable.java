package com.iflytek.ui.viewentity;

import android.widget.Toast;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.sharehelper.ShareAccountHelper;

class FriendsDynamicInviteExpiredRunnable
  implements Runnable
{
  final FriendsDynamicInviteListener this$1;

  FriendsDynamicInviteExpiredRunnable(FriendsDynamicInviteListener paramAnonymous17)
  {
    this$1 = paramAnonymous17;
  }

  @Override
  public void run()
  {
    this$1.this$0.dismissWaitDialog();
    // Stays empty for a type other than 2 or 3, so the message names no platform.
    String str = "";
    // The matching binding is cleared, so that platform must be bound again.
    if ((this$1.val$type != null) && ("2".equals(this$1.val$type.trim())))
    {
      str = this$1.this$0.mContext.getString(R.string.tencent_weibo);
      ShareAccountHelper.setTencentBound(this$1.this$0.mContext, false);
    }
    else if ((this$1.val$type != null) && ("3".equals(this$1.val$type.trim())))
    {
      str = this$1.this$0.mContext.getString(R.string.sina_weibo);
      ShareAccountHelper.setSinaBound(this$1.this$0.mContext, false);
    }
    // Length 1 is a long toast.
    Toast.makeText(this$1.this$0.mContext, String.format(this$1.this$0.mContext.getString(R.string.weibo_accesstoken_expired), str), 1).show();
  }
}
