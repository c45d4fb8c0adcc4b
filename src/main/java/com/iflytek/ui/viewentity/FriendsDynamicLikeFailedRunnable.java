package com.iflytek.ui.viewentity;

class FriendsDynamicLikeFailedRunnable
  implements Runnable
{
  final FriendsDynamicEntity this$0;
  final String val$err;
  final Object val$tag;

  FriendsDynamicLikeFailedRunnable(FriendsDynamicEntity paramFriendsDynamicEntity, String paramString, Object paramObject)
  {
    this$0 = paramFriendsDynamicEntity;
    val$err = paramString;
    val$tag = paramObject;
  }

  @Override
  public void run()
  {
    // Forwards the like or unlike failure to the entity with err and tag unchanged.
    this$0.onSetOrCancelLikeFailed(val$err, val$tag);
  }
}
