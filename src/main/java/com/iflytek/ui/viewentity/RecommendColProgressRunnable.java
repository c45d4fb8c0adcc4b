/*
 * Pushes download progress into the ring list and advances a tick counter that wraps at
 * PROGRESS_STEP.
 */
package com.iflytek.ui.viewentity;

	class RecommendColProgressRunnable
	  implements Runnable
	{
	  final RecommendColEntity entity;
	  final int curSize;
	  final int total;

	  RecommendColProgressRunnable(RecommendColEntity entity, int curSize, int total)
	  {
	    this.entity = entity;
	    this.curSize = curSize;
	    this.total = total;
	  }

	  @Override
	  public void run()
	  {
	    if (entity.mRingAdapter != null)
	    {
	      // While the status is 2, neither the progress nor the tick changes.
	      if (entity.mRingAdapter.status == 2)
	        return;
	      entity.mRingAdapter.setProgress(curSize, total);
	    }
	    // The tick still advances when there is no adapter.
	    entity.mProgressTick = (1 + entity.mProgressTick) % RecommendColEntity.PROGRESS_STEP;
	  }
	}
