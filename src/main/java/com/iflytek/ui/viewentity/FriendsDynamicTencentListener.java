/*
 * Receives Tencent weibo friend-fetch callbacks. Failure, success and expired token are moved to
 * the activity's UI thread as runnables, the start callback opens the wait dialog directly, and
 * the complete callback does nothing.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.WeiboFriendsListener;

class FriendsDynamicTencentListener
  implements WeiboFriendsListener
{
  final FriendsDynamicEntity entity;

  FriendsDynamicTencentListener(FriendsDynamicEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void onGetWbFdsComplete(WeiboFriends friends)
  {
  }

  @Override
  public void onGetWbFdsFailed()
  {
    entity.mActivity.runOnUiThread(new FriendsDynamicTencentFailedRunnable(this));
  }

  @Override
  public void onGetWbFdsStart()
  {
    // Not posted to the UI thread like the other callbacks, so this runs on whatever thread makes
    // the callback.
    entity.showWaitDialog(true, 60000, 0);
  }

  @Override
  public void onGetWbFdsSuccess(WeiboFriends friends)
  {
    entity.mActivity.runOnUiThread(new FriendsDynamicTencentSuccessRunnable(this, friends));
  }

  @Override
  public void onGetWbFdsTokenExpired()
  {
    entity.mActivity.runOnUiThread(new FriendsDynamicTencentExpiredRunnable(this));
  }
}
