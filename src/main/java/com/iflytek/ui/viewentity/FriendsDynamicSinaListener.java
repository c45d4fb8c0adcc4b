/*
 * Routes each stage of a Sina friend-list fetch to the friends dynamic entity. Failure, success
 * and token expiry post runnables to the activity's UI thread, while start calls showWaitDialog
 * directly without posting.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.WeiboFriendsListener;

/**
 * Listener for fetching Sina weibo friends.
 */
class FriendsDynamicSinaListener
  implements WeiboFriendsListener
{
  final FriendsDynamicEntity entity;

  FriendsDynamicSinaListener(FriendsDynamicEntity entity)
  {
    this.entity = entity;
  }

  /**
   * Does nothing; friends reach the entity only through onGetWbFdsSuccess.
   */
  @Override
  public void onGetWbFdsComplete(WeiboFriends friends)
  {
  }

  @Override
  public void onGetWbFdsFailed()
  {
    entity.mActivity.runOnUiThread(new FriendsDynamicSinaFailedRunnable(this));
  }

  @Override
  public void onGetWbFdsStart()
  {
    entity.showWaitDialog(true, 60000, 0);
  }

  @Override
  public void onGetWbFdsSuccess(WeiboFriends friends)
  {
    entity.mActivity.runOnUiThread(new FriendsDynamicSinaSuccessRunnable(this, friends));
  }

  @Override
  public void onGetWbFdsTokenExpired()
  {
    entity.mActivity.runOnUiThread(new FriendsDynamicSinaExpiredRunnable(this));
  }
}
