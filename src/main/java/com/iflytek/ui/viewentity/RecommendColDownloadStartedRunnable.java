/*
 * Marks the ring list as downloading when a download starts, with progress reset to zero.
 */
package com.iflytek.ui.viewentity;

	class RecommendColDownloadStartedRunnable
	  implements Runnable
	{
	  final RecommendColEntity entity;

	  RecommendColDownloadStartedRunnable(RecommendColEntity entity)
	  {
	    this.entity = entity;
	  }

	  @Override
	  public void run()
	  {
	    // Status 1 is the value that the completion and error paths set back to 0.
	    if (entity.mRingAdapter != null)
	    {
	      entity.mRingAdapter.setProgress(0, 0);
	      entity.mRingAdapter.setStatus(1);
	      entity.mRingAdapter.notifyDataSetChanged();
	    }
	  }
	}
