package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.share.ShareTask;

/**
 * Listener for a weibo invite to val$f over platform val$type.
 */
class FriendsDynamicEntity$17
  implements ShareTask.ShareContentListener
{
  final FriendsDynamicEntity this$0;
  final String val$type;
  final WeiboFriends.WeiboFriend val$f;

  FriendsDynamicEntity$17(FriendsDynamicEntity paramFriendsDynamicEntity, String paramString, WeiboFriends.WeiboFriend paramWeiboFriend)
  {
    this$0 = paramFriendsDynamicEntity;
    val$type = paramString;
    val$f = paramWeiboFriend;
  }

  @Override
  public void onShareAccessTokenExpired(String paramString)
  {
    // Callbacks may arrive off the UI thread, so each posts its UI work with runOnUiThread.
    this$0.mActivity.runOnUiThread(new FriendsDynamicEntity$17$4(this));
  }

  /**
   * The message argument is ignored by every callback.
   */
  @Override
  public void onShareContentFailed(String paramString)
  {
    this$0.mActivity.runOnUiThread(new FriendsDynamicEntity$17$3(this));
  }

  @Override
  public void onShareContentStart(String paramString)
  {
    this$0.mActivity.runOnUiThread(new FriendsDynamicEntity$17$2(this));
  }

  @Override
  public void onShareContentSuccess(String paramString)
  {
    this$0.mActivity.runOnUiThread(new FriendsDynamicEntity$17$1(this));
  }
}
