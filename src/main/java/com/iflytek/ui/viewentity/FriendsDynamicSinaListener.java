package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.WeiboFriendsListener;

/**
 * Listener for fetching Sina weibo friends.
 */
class FriendsDynamicSinaListener
  implements WeiboFriendsListener
{
  final FriendsDynamicEntity this$0;

  FriendsDynamicSinaListener(FriendsDynamicEntity paramFriendsDynamicEntity)
  {
    this$0 = paramFriendsDynamicEntity;
  }

  @Override
  public void onGetWbFdsComplete(WeiboFriends paramWeiboFriends)
  {
  }

  @Override
  public void onGetWbFdsFailed()
  {
    this$0.mActivity.runOnUiThread(new FriendsDynamicSinaFailedRunnable(this));
  }

  @Override
  public void onGetWbFdsStart()
  {
    this$0.showWaitDialog(true, 60000, 0);
  }

  @Override
  public void onGetWbFdsSuccess(WeiboFriends paramWeiboFriends)
  {
    this$0.mActivity.runOnUiThread(new FriendsDynamicSinaSuccessRunnable(this, paramWeiboFriends));
  }

  @Override
  public void onGetWbFdsTokenExpired()
  {
    this$0.mActivity.runOnUiThread(new FriendsDynamicSinaExpiredRunnable(this));
  }
}
