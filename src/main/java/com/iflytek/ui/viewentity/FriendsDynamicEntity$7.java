package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.WeiboFriendsListener;

/**
 * Listener for fetching Tencent weibo friends.
 */
class FriendsDynamicEntity$7
  implements WeiboFriendsListener
{
  final FriendsDynamicEntity this$0;

  FriendsDynamicEntity$7(FriendsDynamicEntity paramFriendsDynamicEntity)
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
    this$0.mActivity.runOnUiThread(new FriendsDynamicEntity$7$3(this));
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
    this$0.mActivity.runOnUiThread(new FriendsDynamicEntity$7$2(this, paramWeiboFriends));
  }

  @Override
  public void onGetWbFdsTokenExpired()
  {
    this$0.mActivity.runOnUiThread(new FriendsDynamicEntity$7$1(this));
  }
}
