package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

	class RecommendColNoStorageRunnable
	  implements Runnable
	{
	  final RecommendColEntity this$0;

	  RecommendColNoStorageRunnable(RecommendColEntity entity)
	  {
	    this.this$0 = entity;
	  }

	  /**
	   * Clears progress and status, then reports that no storage is available.
	   */
	  @Override
	  public void run()
	  {
	    this.this$0.mRingAdapter.setProgress(0, 0);
	    this.this$0.mRingAdapter.setStatus(0);
	    this.this$0.mRingAdapter.notifyDataSetChanged();
	    this.this$0.toast(R.string.sd_no_storage_tips);
	  }
	}
