/*
 * Carries a like or unlike failure's error text and tag to the UI thread and passes both unchanged
 * to onSetOrCancelLikeFailed.
 */
package com.iflytek.ui.viewentity;

class FriendsDynamicLikeFailedRunnable
  implements Runnable
{
  final FriendsDynamicEntity entity;
  final String err;
  final Object tag;

  FriendsDynamicLikeFailedRunnable(FriendsDynamicEntity entity, String err, Object tag)
  {
    this.entity = entity;
    this.err = err;
    this.tag = tag;
  }

  @Override
  public void run()
  {
    entity.onSetOrCancelLikeFailed(err, tag);
  }
}
