/*
 * Receives share-task callbacks for one weibo friend invite and hands each one to the activity's
 * UI thread as its own runnable. The start runnable opens the wait dialog, and the success,
 * failure and expired-token runnables each dismiss it. Those runnables read type to pick the
 * platform, and the success runnable reads friend to mark the invited friend.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.share.ShareTask;

/**
 * Listener for a weibo invite to friend over platform type.
 */
class FriendsDynamicInviteListener
  implements ShareTask.ShareContentListener
{
  final FriendsDynamicEntity entity;
  /**
   * Compared after trimming: "2" means Tencent and "3" means Sina.
   */
  final String type;
  final WeiboFriends.WeiboFriend friend;

  FriendsDynamicInviteListener(FriendsDynamicEntity entity, String type, WeiboFriends.WeiboFriend friend)
  {
    this.entity = entity;
    this.type = type;
    this.friend = friend;
  }

  @Override
  public void onShareAccessTokenExpired(String shareId)
  {
    entity.mActivity.runOnUiThread(new FriendsDynamicInviteExpiredRunnable(this));
  }

  /**
   * The shareId argument is ignored by every callback.
   */
  @Override
  public void onShareContentFailed(String shareId)
  {
    entity.mActivity.runOnUiThread(new FriendsDynamicInviteFailedRunnable(this));
  }

  @Override
  public void onShareContentStart(String shareId)
  {
    entity.mActivity.runOnUiThread(new FriendsDynamicInviteStartRunnable(this));
  }

  @Override
  public void onShareContentSuccess(String shareId)
  {
    entity.mActivity.runOnUiThread(new FriendsDynamicInviteSuccessRunnable(this));
  }
}
