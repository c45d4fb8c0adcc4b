package com.iflytek.ui.viewentity;

class FriendsDynamicDownloadProgressRunnable
  implements Runnable
{
  final FriendsDynamicEntity this$0;
  final int val$curSize;
  final int val$total;

  FriendsDynamicDownloadProgressRunnable(FriendsDynamicEntity paramFriendsDynamicEntity, int paramInt1, int paramInt2)
  {
    this$0 = paramFriendsDynamicEntity;
    val$curSize = paramInt1;
    val$total = paramInt2;
  }

  @Override
  public void run()
  {
    // Progress is applied only while the state is not 2, so a late tick cannot overwrite that
    // state.
    if (this$0.mAdapter.getDownloadState() != 2)
    {
      this$0.mAdapter.updateDownloadProgress(val$curSize, val$total);
      // Tick cycles 0 to 4, e.g. 4 becomes 0.
      this$0.mProgressTick = (1 + this$0.mProgressTick) % 5;
    }
  }
}
