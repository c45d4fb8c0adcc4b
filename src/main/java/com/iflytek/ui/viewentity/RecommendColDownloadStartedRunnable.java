package com.iflytek.ui.viewentity;

	class RecommendColDownloadStartedRunnable
	  implements Runnable
	{
	  final RecommendColEntity this$0;

	  RecommendColDownloadStartedRunnable(RecommendColEntity entity)
	  {
	    this.this$0 = entity;
	  }

	  @Override
	  public void run()
	  {
	    // Marks status 1 with zero progress; it is skipped when the adapter is null.
	    if (this.this$0.mRingAdapter != null)
	    {
	      this.this$0.mRingAdapter.setProgress(0, 0);
	      this.this$0.mRingAdapter.setStatus(1);
	      this.this$0.mRingAdapter.notifyDataSetChanged();
	    }
	  }
	}
