package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.WeiboFriendsListener;

/**
 * Listener for fetching Sina weibo friends.
 */
class FriendsDynamicEntity$8
  implements WeiboFriendsListener
{
  final FriendsDynamicEntity this$0;

  FriendsDynamicEntity$8(FriendsDynamicEntity paramFriendsDynamicEntity)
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
    this$0.mActivity.runOnUiThread(new FriendsDynamicEntity$8$3(this));
  }

  @Override
  public void onGetWbFdsStart()
  {
    this$0.showWaitDialog(true, 60000, 0);
  }

  @Override
  public void onGetWbFdsSuccess(WeiboFriends paramWeiboFriends)
  {
    this$0.mActivity.runOnUiThread(new FriendsDynamicEntity$8$2(this, paramWeiboFriends));
  }

  @Override
  public void onGetWbFdsTokenExpired()
  {
    this$0.mActivity.runOnUiThread(new FriendsDynamicEntity$8$1(this));
  }
}
