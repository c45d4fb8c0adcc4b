package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

class FriendsDynamicSinaFailedRunnable
  implements Runnable
{
  final FriendsDynamicSinaListener this$1;

  FriendsDynamicSinaFailedRunnable(FriendsDynamicSinaListener paramAnonymous8)
  {
    this$1 = paramAnonymous8;
  }

  @Override
  public void run()
  {
    // Friend fetch failed: closes the wait dialog and names the Sina dynamics title in the toast.
    this$1.this$0.dismissWaitDialog();
    String str = String.format(this$1.this$0.mContext.getString(R.string.no_weibo_fds), new Object[] { this$1.this$0.mContext.getString(R.string.dym_title_sina) });
    this$1.this$0.toast(str);
  }
}
