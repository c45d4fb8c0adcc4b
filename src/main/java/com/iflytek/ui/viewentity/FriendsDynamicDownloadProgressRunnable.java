/*
 * Pushes one download progress update to the adapter on the UI thread, unless the adapter's
 * download state is 2.
 */
package com.iflytek.ui.viewentity;

class FriendsDynamicDownloadProgressRunnable
  implements Runnable
{
  final FriendsDynamicEntity entity;
  final int curSize;
  final int total;

  FriendsDynamicDownloadProgressRunnable(FriendsDynamicEntity entity, int curSize, int total)
  {
    this.entity = entity;
    this.curSize = curSize;
    this.total = total;
  }

  @Override
  public void run()
  {
    if (entity.mAdapter.getDownloadState() != 2)
    {
      entity.mAdapter.updateDownloadProgress(curSize, total);
      // mProgressTick cycles from 0 to 4, so from 4 it becomes (1 + 4) % 5 = 0.
      entity.mProgressTick = (1 + entity.mProgressTick) % 5;
    }
  }
}
