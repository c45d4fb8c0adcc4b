package com.iflytek.ui.viewentity;

	class RecommendColProgressRunnable
	  implements Runnable
	{
	  final RecommendColEntity this$0;
	  final int val$curSize;
	  final int val$total;

	  RecommendColProgressRunnable(RecommendColEntity entity, int curSize, int total)
	  {
	    this.this$0 = entity;
	    this.val$curSize = curSize;
	    this.val$total = total;
	  }

	  @Override
	  public void run()
	  {
	    if (this.this$0.mRingAdapter != null)
	    {
	      // While the status is 2, progress updates are dropped and the tick is not advanced.
	      if (this.this$0.mRingAdapter.status == 2)
	        return;
	      this.this$0.mRingAdapter.setProgress(this.val$curSize, this.val$total);
	    }
	    // The tick cycles from 0 to 4, for example 4 becomes 0, even when the adapter is null.
	    this.this$0.mProgressTick = ((1 + this.this$0.mProgressTick) % 5);
	  }
	}
