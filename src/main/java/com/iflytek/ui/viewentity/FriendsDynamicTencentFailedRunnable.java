package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

class FriendsDynamicTencentFailedRunnable
  implements Runnable
{
  final FriendsDynamicTencentListener this$1;

  FriendsDynamicTencentFailedRunnable(FriendsDynamicTencentListener paramAnonymous7)
  {
    this$1 = paramAnonymous7;
  }

  @Override
  public void run()
  {
    // Friend fetch failed: closes the wait dialog and names the Tencent dynamics title in the
    // toast.
    this$1.this$0.dismissWaitDialog();
    String str = String.format(this$1.this$0.mContext.getString(R.string.no_weibo_fds), new Object[] { this$1.this$0.mContext.getString(R.string.dym_title_tencent) });
    this$1.this$0.toast(str);
  }
}
