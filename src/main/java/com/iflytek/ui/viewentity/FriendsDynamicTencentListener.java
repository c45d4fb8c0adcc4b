package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.WeiboFriendsListener;

/**
 * Listener for fetching Tencent weibo friends.
 */
class FriendsDynamicTencentListener
  implements WeiboFriendsListener
{
  final FriendsDynamicEntity this$0;

  FriendsDynamicTencentListener(FriendsDynamicEntity paramFriendsDynamicEntity)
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
    this$0.mActivity.runOnUiThread(new FriendsDynamicTencentFailedRunnable(this));
  }

  @Override
  public void onGetWbFdsStart()
  {
    // Called directly, not through runOnUiThread, with a 60000 wait limit.
    this$0.showWaitDialog(true, 60000, 0);
  }

  @Override
  public void onGetWbFdsSuccess(WeiboFriends paramWeiboFriends)
  {
    // Success, failure and token expiry post their UI work with runOnUiThread.
    this$0.mActivity.runOnUiThread(new FriendsDynamicTencentSuccessRunnable(this, paramWeiboFriends));
  }

  @Override
  public void onGetWbFdsTokenExpired()
  {
    this$0.mActivity.runOnUiThread(new FriendsDynamicTencentExpiredRunnable(this));
  }
}
